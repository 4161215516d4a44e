/*
 * Robolectric tests for account upkeep through the SDK screens: changing a password from the
 * quick-login screen, resetting it by SMS, and deleting an account by password or by SMS code.
 * Each test drives real activities by typing into and clicking views looked up by resource name.
 * It then waits for the asynchronous answer and checks toasts, cached preferences and the server's
 * own login verdict from loginCode. Several tests end by asserting that requests(...) reports zero
 * for the plain passwords used.
 */
package com.sydenex.qhlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.ui.SdkDeleteAccountActivity;
import com.sydenex.qhlibrary.ui.SdkLoginActivity;
import com.sydenex.qhlibrary.ui.SdkLostPwdActivity;
import com.sydenex.qhlibrary.ui.SdkQuickLoginActivity;
import com.sydenex.qhlibrary.ui.SdkUpdataPwdActivity;
import com.sydenex.qhlibrary.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountTest extends SdkTestBase {
    /**
     * Starting password for every account these tests create.
     */
    static final String PWD = "pass123";

    /**
     * Asks the server API directly for a login verdict and returns its code; tag 1 is used with
     * account names and tag 2 with phone numbers. As the assertions read it, 1 is success, 2 a
     * deleted account and 3 a wrong password.
     */
    private String loginCode(String account, String pwd, int tag) throws Exception {
        return api("cmd=login&tag=" + tag + "&account=" + account + "&pwd=" + pwd + "&gid=" + GID).get("code").getAsString();
    }

    /**
     * Logs in through a fresh login form and blocks until the shared result callback has fired.
     */
    private void loggedIn(String account, String pwd) {
        login(loginScreen(), account, pwd);
        waitFor(result::done);
    }

    /**
     * Switches the login form to phone mode with btnLoginTel before typing, and returns the number
     * so SMS steps can fetch the code sent to it.
     */
    private String loggedInByPhone() throws Exception {
        String tel = phoneAccount(PWD);
        SdkLoginActivity login = loginScreen();
        click(login, "btnLoginTel");
        login(login, tel, PWD);
        waitFor(result::done);
        return tel;
    }

    /** An adult logs in, then opens the password change from the quick-login screen. */
    private SdkUpdataPwdActivity changePasswordScreen(String name) throws Exception {
        adult(name, PWD);
        loggedIn(name, PWD);
        // With a session now cached, a second sdkLogin opens the quick-login screen instead of the
        // form; a fresh Result leaves the shared result alone.
        GameSdkLogic.getInstance().sdkLogin(game, GID, new Result());
        click(next(SdkQuickLoginActivity.class), "tvQuickChangePassword");
        return next(SdkUpdataPwdActivity.class);
    }

    /**
     * Walks the change-password form through each local check, a server-side refusal and a final
     * success.
     */
    @Test
    public void changePasswordFromQuickLogin() throws Exception {
        String name = unique("uppwd");
        SdkUpdataPwdActivity screen = changePasswordScreen(name);

        // Submitting with every field empty is rejected at once, so the toast is asserted without
        // waiting.
        click(screen, "tvUpdataRegister");
        assertEquals("请确认是否填写全部数据", toast());
        type(screen, "etInputUpdataAccountNumber", PWD);
        type(screen, "etInputUpdataPassword", "newpass1");
        type(screen, "etInputCheckUpdataPassword", "newpass2");
        click(screen, "tvUpdataRegister");
        // Differing new and confirm passwords are caught before the old password reaches the
        // server.
        assertEquals("两次输入的密码不一致", toast());
        type(screen, "etInputUpdataAccountNumber", "wrong12");
        type(screen, "etInputCheckUpdataPassword", "newpass1");
        click(screen, "tvUpdataRegister");
        // A wrong old password needs the server's answer, so the test polls for the toast instead
        // of asserting straight away.
        waitFor(() -> "原密码错误".equals(toast()));

        // Only the old password is corrected; new and confirm already both hold newpass1.
        type(screen, "etInputUpdataAccountNumber", PWD);
        click(screen, "tvUpdataRegister");
        // Success finishes the screen, reopens the login form and clears the cached session under
        // cacheKey, so the next sdkLogin cannot use it.
        waitFor(screen::isFinishing);
        next(SdkLoginActivity.class);
        assertEquals("密码修改成功,请重新登陆", toast());
        assertEquals("", SPUtils.getInstance().getString(cacheKey()));
        // 3 for the old password and 1 for the new one prove the server applied the change.
        assertEquals("3", loginCode(name, PWD, 1));
        assertEquals("1", loginCode(name, "newpass1", 1));
        assertEquals(0, requests(PWD) + requests("newpass1"));
    }

    /**
     * Leaving the screen right after submitting must not lose the request: the success answer
     * still arrives and the server accepts the new password.
     */
    @Test
    public void changePasswordScreenLeftBeforeTheAnswer() throws Exception {
        String name = unique("uppwd");
        SdkUpdataPwdActivity screen = changePasswordScreen(name);
        type(screen, "etInputUpdataAccountNumber", PWD);
        type(screen, "etInputUpdataPassword", "newpass1");
        type(screen, "etInputCheckUpdataPassword", "newpass1");
        click(screen, "tvUpdataRegister");
        leaveScreen();
        waitForAnswer("密码修改成功", 1);
        assertEquals("1", loginCode(name, "newpass1", 1));
    }

    @Test
    public void lostPasswordBySms() throws Exception {
        String tel = phoneAccount(PWD);
        click(loginScreen(), "tvLoginLostPwd");
        SdkLostPwdActivity screen = next(SdkLostPwdActivity.class);
        // A five-digit number fails the phone check before any code is requested.
        type(screen, "etLostPwdTel", "12345");
        click(screen, "tvLostPwdGetSmsCode");
        assertEquals("请输入正确的手机号", toast());
        type(screen, "etLostPwdTel", tel);
        type(screen, "etLostPwdNewPwd", "abc");
        click(screen, "tvLostPwdGetSmsCode");
        // Requesting a code also needs a new password of six or more characters, so the
        // three-letter abc is refused.
        assertEquals("请填入密码并且密码不能小于6位!", toast());
        click(screen, "btnLostPwdChange");
        // The change button applies the same length rule with its own message.
        assertEquals("密码不能小于6位数", toast());
        type(screen, "etLostPwdNewPwd", "newpass1");
        click(screen, "btnLostPwdChange");
        // With a valid password but no SMS code, the form still counts as incomplete.
        assertEquals("请确认是否填写全部数据", toast());

        click(screen, "tvLostPwdGetSmsCode");
        // The code button disables itself after the request, which is the point where the test
        // server holds a code for this number.
        waitFor(() -> !view(screen, "tvLostPwdGetSmsCode").isEnabled());
        type(screen, "etLostPwdSmsCode", server.smsCode(tel));
        click(screen, "btnLostPwdChange");
        waitFor(screen::isFinishing);
        assertEquals("密码修改成功", toast());
        // Tag 2 logs in by phone with the new password.
        assertEquals("1", loginCode(tel, "newpass1", 2));
        assertEquals(0, requests("newpass1"));
    }

    @Test
    public void deleteAccountWithPassword() throws Exception {
        // A phone login followed by a switch to a plain account through other-login checks that
        // the delete screen follows the latest login: it hides the SMS row.
        loggedInByPhone();
        String name = unique("del");
        adult(name, PWD);
        // Reset so the wait below reflects this login rather than the phone login.
        result.success = null;
        GameSdkLogic.getInstance().sdkLogin(game, GID, result);
        click(next(SdkQuickLoginActivity.class), "tvQuickOtherLogin");
        login(next(SdkLoginActivity.class), name, PWD);
        waitFor(result::done);
        // One-element array so the lambda can flag that the logout callback ran.
        boolean[] loggedOut = new boolean[1];
        GameSdkLogic.getInstance().setLogOutNotifier(() -> loggedOut[0] = true);
        // Reset again so the delete answer can be told apart from the login answer.
        result.success = null;

        SdkDeleteAccountActivity screen = Robolectric.setupActivity(SdkDeleteAccountActivity.class);
        assertEquals(View.GONE, view(screen, "rlInputDeleteAccountSms").getVisibility());
        type(screen, "etInputDeleteAccountPassword", name);
        type(screen, "etInputRegisterPassword", "wrong12");
        click(screen, "tvDeleteAccountCommit");
        waitFor(result::done);
        // A wrong password comes back through the result callback as code 4.
        assertEquals(Integer.valueOf(4), result.code);

        type(screen, "etInputRegisterPassword", PWD);
        click(screen, "tvDeleteAccountCommit");
        // Success fires the logout notifier and clears the stored uid, and the server then answers
        // 2 for the deleted account.
        waitFor(() -> result.success != null);
        assertTrue(loggedOut[0]);
        assertEquals("", SPUtils.getInstance().getString("qh_uid"));
        assertEquals("2", loginCode(name, PWD, 1));
        assertEquals(0, requests(PWD) + requests("wrong12"));
    }

    @Test
    public void deleteAccountWithSmsAndBack() throws Exception {
        String tel = loggedInByPhone();
        // No-op notifier, because the logout is not checked in this test.
        GameSdkLogic.getInstance().setLogOutNotifier(() -> { });
        result.success = null;

        SdkDeleteAccountActivity screen = Robolectric.setupActivity(SdkDeleteAccountActivity.class);
        // After a phone login the screen hides the password field and asks for an SMS code.
        assertEquals(View.GONE, view(screen, "etInputRegisterPassword").getVisibility());
        type(screen, "etInputDeleteAccountPassword", tel);
        click(screen, "tvDeleteAccountGetSmS");
        waitFor(() -> !view(screen, "tvDeleteAccountGetSmS").isEnabled());
        type(screen, "etInputDeleteAccountSms", server.smsCode(tel));
        click(screen, "tvDeleteAccountCommit");
        waitFor(() -> result.success != null);
        assertEquals("2", loginCode(tel, PWD, 2));

        // A second screen opened after the deletion: its back button reports 600 to the game and
        // finishes.
        SdkDeleteAccountActivity back = Robolectric.setupActivity(SdkDeleteAccountActivity.class);
        click(back, "ivDeleteAccountBack");
        assertEquals(Integer.valueOf(600), result.code);
        assertTrue(back.isFinishing());
    }
}
