/*
 * Tests the register screen reached from the login screen. registerScreen installs a
 * RegisterNotifier that records the registration type and token, then opens SdkRegisterActivity
 * with the privacy box ticked. The tests cover account registration, the order in which input
 * errors are reported, a duplicate name, and phone registration with an SMS code. Successful runs
 * end at the verification screen, and the tests check what lands in SPUtils.
 */
package com.sydenex.qhlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.callback.RegisterNotifier;
import com.sydenex.qhlibrary.ui.SdkLoginActivity;
import com.sydenex.qhlibrary.ui.SdkRegisterActivity;
import com.sydenex.qhlibrary.ui.SdkUserVerifyActivity;
import com.sydenex.qhlibrary.utils.SPUtils;

import org.junit.Test;

public class RegisterTest extends SdkTestBase {
    /**
     * Slot 0 holds onSuccess's first argument, or "failure" after onFailure; slot 1 holds the
     * second argument, which the tests parse as the account JSON.
     */
    private final String[] registered = new String[2];

    private SdkRegisterActivity registerScreen(SdkLoginActivity login) {
        // The notifier is set on the GameSdkLogic singleton, so each call replaces the notifier of
        // any earlier register screen.
        GameSdkLogic.getInstance().setRegisterNotifier(new RegisterNotifier() {
            @Override
            public void onSuccess(String uniqueid, String vertoken) {
                registered[0] = uniqueid;
                registered[1] = vertoken;
            }

            @Override
            public void onFailure() {
                registered[0] = "failure";
            }

            @Override
            public void onCancel() {
            }
        });
        // The login screen's register button starts the register activity, which next() then
        // builds.
        click(login, "btnLoginRegister");
        SdkRegisterActivity screen = next(SdkRegisterActivity.class);
        ((CheckBox) view(screen, "cbRegisterYs")).setChecked(true);
        return screen;
    }

    @Test
    public void accountRegisterThenVerification() {
        SdkLoginActivity login = loginScreen();
        SdkRegisterActivity screen = registerScreen(login);
        type(screen, "etInputRegisterAccountNumber", unique("player"));
        type(screen, "etInputRegisterPassword", "secret1");
        type(screen, "etInputCheckRegisterPassword", "secret1");
        click(screen, "tvRegister");
        waitForScreen();
        next(SdkUserVerifyActivity.class);
        // An account registration reports "qh" as onSuccess's first argument.
        assertEquals("qh", registered[0]);
        // The token is the account JSON: its uid is stored under qh_uid, and the whole string is
        // stored both as loginCallBackBean and under the login cache key read from resources.
        JsonObject account = JsonParser.parseString(registered[1]).getAsJsonObject();
        assertEquals(account.get("uid").getAsString(), SPUtils.getInstance().getString("qh_uid"));
        assertEquals(registered[1], SPUtils.getInstance().getString("loginCallBackBean"));
        assertEquals(registered[1], SPUtils.getInstance().getString(cacheKey()));
        // Success closes both the login and the register screens.
        assertTrue(login.isFinishing());
        assertTrue(screen.isFinishing());
        // No line of the SDK's debug HTTP log contains the password text.
        assertEquals(0, requests("secret1"));
    }

    @Test
    public void registerInputRules() {
        SdkRegisterActivity screen = registerScreen(loginScreen());
        ((CheckBox) view(screen, "cbRegisterYs")).setChecked(false);
        // Checks are reported one at a time, in order: privacy box, empty fields, lengths,
        // password match, special characters.
        click(screen, "tvRegister");
        assertEquals("请阅读并同意隐私协议", toast());
        ((CheckBox) view(screen, "cbRegisterYs")).setChecked(true);
        click(screen, "tvRegister");
        assertEquals("账号密码不能为空", toast());
        // "short" has 5 characters, so the length check fires before the passwords are compared.
        type(screen, "etInputRegisterAccountNumber", "short");
        type(screen, "etInputCheckRegisterPassword", "secret1");
        click(screen, "tvRegister");
        assertEquals("用户名只能6-30位,密码6-20位", toast());
        // The 8-character "bad@name" passes the length check, but the empty password field differs
        // from the confirm field, so the mismatch is reported before the "@".
        type(screen, "etInputRegisterAccountNumber", "bad@name");
        click(screen, "tvRegister");
        assertEquals("两次输入的密码不一致", toast());
        type(screen, "etInputRegisterPassword", "secret1");
        click(screen, "tvRegister");
        assertEquals("用户名不能包含特殊符号", toast());

        // A valid name is registered first, then tried again on a new register screen.
        String name = unique("taken");
        type(screen, "etInputRegisterAccountNumber", name);
        click(screen, "tvRegister");
        waitForScreen();
        next(SdkUserVerifyActivity.class);
        SdkRegisterActivity again = registerScreen(loginScreen());
        type(again, "etInputRegisterAccountNumber", name);
        type(again, "etInputRegisterPassword", "secret1");
        type(again, "etInputCheckRegisterPassword", "secret1");
        click(again, "tvRegister");
        // The duplicate is reported three ways: code 2 on the listener given to sdkLogin, a toast,
        // and the notifier's onFailure.
        waitFor(result::done);
        assertEquals(Integer.valueOf(2), result.code);
        assertEquals("账号已存在", toast());
        assertEquals("failure", registered[0]);

        // tvTelAdd switches the screen to phone registration and retitles it; the account field
        // then holds the phone number.
        click(again, "tvTelAdd");
        assertEquals("手机注册", ((TextView) view(again, "tvRegisterTitle")).getText().toString());
        // This number is refused both when asking for a code and on register, each with its own
        // toast.
        type(again, "etInputRegisterAccountNumber", "2345678901");
        click(again, "tvRegisterGetSmS");
        assertEquals("请输入正确的手机号", toast());
        type(again, "etInputRegisterPassword", "secret1");
        type(again, "etInputCheckRegisterPassword", "123456");
        click(again, "tvRegister");
        assertEquals("请填写正确的手机号", toast());
    }

    @Test
    public void phoneRegisterWithSmsCode() throws Exception {
        SdkLoginActivity login = loginScreen();
        // Choosing phone login first makes the register screen open in phone mode, with the SMS
        // button visible.
        click(login, "btnLoginTel");
        SdkRegisterActivity screen = registerScreen(login);
        assertEquals(View.VISIBLE, view(screen, "tvRegisterGetSmS").getVisibility());
        String tel = phone();
        type(screen, "etInputRegisterAccountNumber", tel);
        click(screen, "tvRegisterGetSmS");
        // Waits until the SMS button is disabled, then reads the code issued for this number; in
        // phone mode the confirm field takes that code.
        waitFor(() -> !view(screen, "tvRegisterGetSmS").isEnabled());
        String code = server.smsCode(tel);

        type(screen, "etInputRegisterPassword", "secret1");
        // The code is chosen to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(screen, "etInputCheckRegisterPassword", code.equals("000000") ? "111111" : "000000");
        click(screen, "tvRegister");
        // A wrong code gives a toast and keeps the screen open.
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(screen.isFinishing());

        type(screen, "etInputCheckRegisterPassword", code);
        click(screen, "tvRegister");
        waitForScreen();
        next(SdkUserVerifyActivity.class);
        // Phone registration reports "sms" and caches the phone number as uname.
        assertEquals("sms", registered[0]);
        assertEquals(tel, JsonParser.parseString(SPUtils.getInstance().getString(cacheKey())).getAsJsonObject()
                .get("uname").getAsString());
        assertEquals(0, requests("secret1"));

        // another phone: the player leaves the screen before the answer comes
        SdkRegisterActivity left = registerScreen(loginScreen());
        click(left, "tvTelAdd");
        String other = phone();
        type(left, "etInputRegisterAccountNumber", other);
        click(left, "tvRegisterGetSmS");
        // Here the test waits for the code to exist rather than for the button state.
        waitFor(() -> server.smsCode(other) != null);
        type(left, "etInputRegisterPassword", "secret1");
        type(left, "etInputCheckRegisterPassword", server.smsCode(other));
        click(left, "tvRegister");
        // The screen is destroyed before the answer arrives. The test passes if that answer, found
        // in the log by the new number's uname, is handled on the main looper without throwing.
        leaveScreen();
        waitForAnswer("\"uname\":\"" + other + "\"", 1);
    }
}
