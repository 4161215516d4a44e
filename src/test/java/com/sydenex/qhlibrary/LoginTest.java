/*
 * Robolectric tests for the login flow: choosing between the account form and the quick-login
 * screen, adult, unverified and minor logins, the privacy consent and phone mode, expired tokens,
 * sub-account tiles and the handler for uncaught errors. Tests seed state either through the test
 * server's API or by writing a session JSON under cacheKey, then drive screens through sdkLogin
 * and the form helpers. Answers are checked through the shared result callback, toasts and SPUtils
 * keys such as qh_uid, qh_token and qh_phone.
 */
package com.sydenex.qhlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.ui.SdkLoginActivity;
import com.sydenex.qhlibrary.ui.SdkQuickLoginActivity;
import com.sydenex.qhlibrary.ui.SdkUserVerifyActivity;
import com.sydenex.qhlibrary.utils.SPUtils;
import com.sydenex.qhlibrary.view.floating_view.FloatingMagnetView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class LoginTest extends SdkTestBase {
    /**
     * Password every account in these tests is registered with.
     */
    static final String PWD = "pass123";

    /**
     * Parses a string as a JSON object.
     */
    static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    /**
     * Recursive search for a FloatingMagnetView under group; && binds tighter than ||, so a child
     * group is searched only when the child itself is not the ball.
     */
    private static boolean hasBall(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof FloatingMagnetView || child instanceof ViewGroup && hasBall((ViewGroup) child)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls sdkLogin and expects the quick-login screen, which the tests get by having a session
     * cached under cacheKey.
     */
    private SdkQuickLoginActivity quickScreen(Result r) {
        GameSdkLogic.getInstance().sdkLogin(game, GID, r);
        return next(SdkQuickLoginActivity.class);
    }

    @Test
    public void loginEntryChoosesTheScreenAndAddsTheBall() {
        loginScreen();
        // Opening the login screen also puts the floating ball on the game's decor view.
        assertTrue(hasBall((ViewGroup) game.getWindow().getDecorView()));

        // A cached session makes sdkLogin choose the quick screen, pass upi as the qh_upi extra
        // and show uname.
        SPUtils.getInstance().put(cacheKey(), "{\"uid\":\"7\",\"upi\":\"p7\",\"uname\":\"cached\"}");
        SdkQuickLoginActivity quick = quickScreen(result);
        assertEquals("p7", quick.getIntent().getStringExtra("qh_upi"));
        assertEquals("cached", ((TextView) view(quick, "tvQuickUserName")).getText().toString());
    }

    @Test
    public void accountLoginAsAdult() throws Exception {
        String name = unique("adult");
        adult(name, PWD);
        SdkLoginActivity screen = loginScreen();
        login(screen, name, PWD);
        waitFor(result::done);
        JsonObject answer = json(result.success);
        // Success stores uid and token under their own keys and the whole answer under cacheKey,
        // which the quick screen reads next time.
        assertEquals(answer.get("uid").getAsString(), SPUtils.getInstance().getString("qh_uid"));
        assertEquals(answer.get("token").getAsString(), SPUtils.getInstance().getString("qh_token"));
        assertEquals(result.success, SPUtils.getInstance().getString(cacheKey()));
        assertTrue(screen.isFinishing());
        // consent is remembered for the next login
        assertTrue(((CheckBox) view(loginScreen(), "cbYs")).isChecked());
    }

    @Test
    public void qhageRoutingAndServerRefusals() throws Exception {
        String unverified = unique("new");
        // A registered but unverified account is sent to the verification screen, which gets the
        // uid of the stored login callback.
        api("cmd=reg&account=" + unverified + "&pwd=" + PWD + "&gid=" + GID);
        login(loginScreen(), unverified, PWD);
        waitForScreen();
        SdkUserVerifyActivity verify = next(SdkUserVerifyActivity.class);
        assertEquals(json(SPUtils.getInstance().getString("loginCallBackBean")).get("uid").getAsString(),
                verify.getIntent().getStringExtra("uid"));

        String minor = unique("minor");
        String uid = api("cmd=reg&account=" + minor + "&pwd=" + PWD + "&gid=" + GID).get("uid").getAsString();
        // An account verified with a minor's id number is refused with -3.
        api("cmd=userverify&act=add&uid=" + uid + "&cardname=x&cardnum=" + minorId());
        api("cmd=userverify&uid=" + uid);
        login(loginScreen(), minor, PWD);
        waitFor(result::done);
        assertEquals(Integer.valueOf(-3), result.code);

        // Reset so the wrong-password answer is not confused with the previous -3.
        result.code = null;
        login(loginScreen(), minor, "wrong1");
        waitFor(result::done);
        // A wrong password returns 3 and a toast.
        assertEquals(Integer.valueOf(3), result.code);
        assertEquals("密码错误", toast());
    }

    @Test
    public void privacyBoxModeToggleAndBack() throws Exception {
        SdkLoginActivity screen = loginScreen();
        assertEquals(View.VISIBLE, view(screen, "llYs").getVisibility());
        type(screen, "etLoginInputAccountNumber", "someone");
        // Logging in without ticking the consent box is refused with a toast.
        click(screen, "btnLoginLoading");
        assertEquals("请阅读并同意隐私协议", toast());

        // phone mode: the number is kept for account deletion
        String tel = phoneAccount(PWD);
        click(screen, "btnLoginTel");
        assertEquals("手机号登录", ((TextView) view(screen, "tvLoginTitle")).getText().toString());
        login(screen, tel, PWD);
        // qh_phone is written after the server answers, so the test polls until it is non-empty.
        waitFor(() -> !SPUtils.getInstance().getString("qh_phone").isEmpty());
        assertEquals(tel, SPUtils.getInstance().getString("qh_phone"));

        SdkLoginActivity again = loginScreen();
        // Back on the login form reports 60001 to the game and finishes the screen.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Integer.valueOf(60001), result.code);
        assertTrue(again.isFinishing());
    }

    @Test
    public void quickLoginFromTheCache() throws Exception {
        String name = unique("quick");
        adult(name, PWD);
        login(loginScreen(), name, PWD);
        waitFor(result::done);

        Result again = new Result();
        SdkQuickLoginActivity quick = quickScreen(again);
        click(quick, "tvQuickLogin");
        waitFor(again::done);
        // The cached token logs in directly from the quick screen.
        assertEquals("登录成功", json(again.success).get("msg").getAsString());

        // the account logged in on another device: this token has expired
        api("cmd=login&tag=1&account=" + name + "&pwd=" + PWD + "&gid=" + GID);
        // With the token now stale, quick login finishes the screen, shows the expired toast and
        // reopens the account form.
        SdkQuickLoginActivity expired = quickScreen(new Result());
        click(expired, "tvQuickLogin");
        waitFor(expired::isFinishing);
        assertEquals("登录信息过期，请重新登录", toast());
        next(SdkLoginActivity.class);

        SdkQuickLoginActivity other = quickScreen(new Result());
        // Other-login always leads back to the account form.
        click(other, "tvQuickOtherLogin");
        next(SdkLoginActivity.class);
    }

    @Test
    public void subAccountTilesAndAdding() throws Exception {
        String name = unique("xh");
        JsonObject reg = adult(name, PWD);
        // One sub-account is added on the server before login, so the quick screen shows its tile
        // plus the add tile.
        String first = api("cmd=addxh&uid=" + reg.get("uid").getAsString() + "&token=" + reg.get("token").getAsString()
                + "&gid=" + GID + "&xhtag=first").getAsJsonArray("xhdata").get(0).getAsJsonObject().get("uid").getAsString();
        login(loginScreen(), name, PWD);
        waitForScreen();
        SdkQuickLoginActivity quick = next(SdkQuickLoginActivity.class);
        LinearLayout tiles = (LinearLayout) view(quick, "llXhLayout");
        assertEquals(2, tiles.getChildCount());

        // The add tile opens a name dialog; pressing its negative button with an empty name is
        // refused.
        tiles.getChildAt(1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("小号名称不能为空", toast());

        tiles.getChildAt(1).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("second");
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        waitFor(result::done);
        String second = json(result.success).get("uid").getAsString();
        assertEquals(2, json(SPUtils.getInstance().getString(cacheKey())).getAsJsonArray("xhdata").size());

        Result tile = new Result();
        SdkQuickLoginActivity again = quickScreen(tile);
        LinearLayout row = (LinearLayout) view(again, "llXhLayout");
        // The new quick screen shows both sub-accounts plus the add tile, and tapping the first
        // logs in as that sub-account.
        assertEquals(3, row.getChildCount());
        row.getChildAt(0).performClick();
        waitFor(tile::done);
        assertEquals(first, json(tile.success).get("uid").getAsString());
        assertFalse(first.equals(second));
    }

    @Test
    public void subAccountStatusHints() {
        // Initialised with the second argument false, which the final log check relies on.
        init(GID, false);
        // Status 3 shows as sold, while status 5 and a missing status both show as abnormal; none
        // of these taps reaches the game's callback.
        SPUtils.getInstance().put(cacheKey(), "{\"uid\":\"7\",\"qhage\":20,\"showxh\":1,\"xhdata\":["
                + "{\"uid\":\"8\",\"tag\":\"sold\",\"status\":3},{\"uid\":\"9\",\"tag\":\"odd\",\"status\":5},"
                + "{\"uid\":\"10\",\"tag\":\"none\"}]}");
        SdkQuickLoginActivity quick = quickScreen(result);
        LinearLayout tiles = (LinearLayout) view(quick, "llXhLayout");
        tiles.getChildAt(0).performClick();
        assertEquals("账号已经出售", toast());
        tiles.getChildAt(1).performClick();
        assertEquals("账号异常", toast());
        tiles.getChildAt(2).performClick();
        assertEquals("账号异常", toast());
        assertNull(result.code);
        // Three cached sub-accounts plus the add tile.
        assertEquals(4, tiles.getChildCount());
        // debug off: the cached session stays out of the log
        assertTrue(ShadowLog.getLogsForTag("initData").isEmpty());
    }

    @Test
    public void uncaughtErrorsReachTheGamesHandler() throws Exception {
        // The previous handler is saved and restored in finally, so later tests keep the default
        // behaviour.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] seen = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen[0] = e);
        try {
            // Opening the login screen must not take over a handler the game installed: a worker
            // thread's exception still reaches it.
            loginScreen();
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("worker failed");
            });
            worker.start();
            worker.join();
            assertEquals("worker failed", seen[0].getMessage());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
