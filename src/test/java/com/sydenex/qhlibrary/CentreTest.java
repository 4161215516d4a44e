/*
 * Tests the SDK features outside the login and account forms, starting from an initialised game
 * Activity and, where needed, a logged-in adult. They read WebView load URLs through Robolectric
 * shadows, walk the decor view tree to find the floating ball and user centre, and call the
 * JavaScript bridge through js(...). The login-time check is driven by advancing the main looper
 * clock and watching which alert dialog is the latest.
 */
package com.sydenex.qhlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydenex.qhlibrary.bean.GameRoleBean;
import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.config.ConfigInfo;
import com.sydenex.qhlibrary.ui.SdkAgreementActivity;
import com.sydenex.qhlibrary.ui.SdkBaseWebViewActivity;
import com.sydenex.qhlibrary.ui.SdkLoginActivity;
import com.sydenex.qhlibrary.ui.SdkPrivacyActivity;
import com.sydenex.qhlibrary.utils.MD5Utils;
import com.sydenex.qhlibrary.utils.MaskUtil;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.SPUtils;
import com.sydenex.qhlibrary.view.floating_view.FloatingMagnetView;
import com.sydenex.qhlibrary.view.floating_view.FloatingWebView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Agreements, role report, the floating user centre, the login-time check, logout and utilities. */
public class CentreTest extends SdkTestBase {

    /**
     * Depth-first search for the first view of class cls under group, returning null when none
     * matches; a nested group that matches is searched twice, once to test and once to return.
     */
    private static <T extends View> T find(ViewGroup group, Class<T> cls) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (cls.isInstance(child)) {
                return cls.cast(child);
            }
            if (child instanceof ViewGroup && find((ViewGroup) child, cls) != null) {
                return find((ViewGroup) child, cls);
            }
        }
        return null;
    }

    /**
     * Registers an adult, logs in through the form and returns the parsed success JSON, so tests
     * can read uid, token and uname.
     */
    private JsonObject adultLoggedIn() throws Exception {
        String name = unique("centre");
        adult(name, "pass123");
        login(loginScreen(), name, "pass123");
        waitFor(result::done);
        return JsonParser.parseString(result.success).getAsJsonObject();
    }

    @Test
    public void agreementPages() {
        click(loginScreen(), "ivQhAgreement");
        SdkAgreementActivity agreements = next(SdkAgreementActivity.class);
        // The privacy link opens the generic web-page activity, while the user agreement opens
        // SdkPrivacyActivity with tag 2.
        click(agreements, "llQhAgreenPrivace");
        SdkBaseWebViewActivity privacy = next(SdkBaseWebViewActivity.class);
        assertEquals("https://m.sdk.example/pc/dyprivacy.html",
                shadowOf((WebView) view(privacy, "baseWebView")).getLastLoadedUrl());
        click(agreements, "llQhAgreenUser");
        SdkPrivacyActivity user = next(SdkPrivacyActivity.class);
        assertEquals(2, user.getIntent().getIntExtra("tag", 0));
        assertEquals("https://m.sdk.example/pc/dyuser.html",
                shadowOf((WebView) view(user, "privacyWebView")).getLastLoadedUrl());
    }

    /**
     * Sends a role report and checks that the server records it once, with the requester's IP
     * added.
     */
    @Test
    public void roleReportCarriesTheCallersIp() {
        init(GID);
        GameRoleBean role = new GameRoleBean();
        role.setAct("login");
        role.setUid("u9");
        role.setGid(GID);
        role.setServerid("s2");
        role.setRolename(unique("hero"));
        role.setRoleid("r7");
        role.setLevel("30");
        role.setPower("9000");
        GameSdkLogic.getInstance().sdkGameRoleInfo(role);
        String line = "role act=login uid=u9 gid=1001 ip=127.0.0.1 serverid=s2 rolename=" + role.getRolename()
                + " roleid=r7 level=30 power=9000";
        String request = "GET https://m.sdkhost.example/unionapp/api.html?cmd=gamelog";
        // Polls until both the role line and the request are seen, then requires exactly one
        // gamelog request so a doubled report would fail.
        waitFor(() -> server.roleLines().contains(line) && requests(request) > 0);
        assertEquals(1, requests(request));
    }

    @Test
    public void floatingUserCentre() throws Exception {
        JsonObject account = adultLoggedIn();
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        boolean[] loggedOut = new boolean[1];
        GameSdkLogic.getInstance().setLogOutNotifier(() -> loggedOut[0] = true);

        // Tapping the ball adds a FloatingWebView to the decor and loads the user-centre page with
        // game id, orientation, SDK version, uid and token in the query.
        find(decor, FloatingMagnetView.class).performClick();
        FloatingWebView centre = find(decor, FloatingWebView.class);
        assertEquals("https://m.sdkhost.example/unionapp/left.html?gid=1001&isPortrait=1&qhSdkVersion=" + ConfigInfo.SDK_VISION
                + "&trade=1&uid=" + account.get("uid").getAsString() + "&token=" + account.get("token").getAsString(),
                shadowOf(centre).getLastLoadedUrl());
        // Here the download call ends in the toast asking the user to get a browser.
        js(centre, "downloadNotifier", "https://m.sdk.example/app.apk");
        assertEquals("请下载浏览器", toast());
        // btnBack removes the web view without logging out, while gameLogOut below removes it and
        // fires the logout notifier.
        js(centre, "btnBack");
        assertNull(find(decor, FloatingWebView.class));
        assertFalse(loggedOut[0]);

        find(decor, FloatingMagnetView.class).performClick();
        js(find(decor, FloatingWebView.class), "gameLogOut");
        assertNull(find(decor, FloatingWebView.class));
        assertTrue(loggedOut[0]);
    }

    @Test
    public void loginTimeCheckStopsADeletedAccount() throws Exception {
        JsonObject account = adultLoggedIn();
        // The latest alert dialog right after login is the baseline that must stay latest while
        // the account is still valid.
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        // Ten seconds of looper time plus a short real sleep let a background check answer; no new
        // dialog means a live account passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(loading, ShadowAlertDialog.getLatestAlertDialog());

        // Deleting the account on the server makes the next timed check fail.
        api("cmd=deluser&uid=" + account.get("uid").getAsString() + "&token=" + account.get("token").getAsString()
                + "&number=" + account.get("uname").getAsString() + "&pwd=pass123");
        // Sixty more seconds of looper time trigger that check; the test then waits for a new
        // dialog saying the account no longer exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != loading);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("账号不存在, 请重新登录", shadowOf(dialog).getMessage().toString());
        assertTrue(requests("GET https://m.sdkhost.example/unionapp/gameLoginTime.html") > 0);
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        adultLoggedIn();
        Result out = new Result();
        // Logout answers synchronously and clears both the cached session and the stored uid.
        GameSdkLogic.getInstance().sdkLogout(out);
        assertEquals("退出登录成功", out.success);
        assertEquals("", SPUtils.getInstance().getString(cacheKey()));
        assertEquals("", SPUtils.getInstance().getString("qh_uid"));
    }

    @Test
    public void utilitiesOffered() {
        // MD5 returns the lowercase hex digest; this is the standard digest of abc.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.MD5("abc"));
        ProgressDialog mask = MaskUtil.showProgressDialog("加载中", game);
        assertTrue(mask.isShowing());
        // Back does not close the mask, so it stays until the code dismisses it.
        mask.onBackPressed();
        assertTrue(mask.isShowing());
        SdkLoginActivity login = loginScreen();
        // checkApkExist is true for the installed game package and false for an unknown or empty
        // name.
        assertTrue(login.checkApkExist(game, game.getPackageName()));
        assertFalse(login.checkApkExist(game, "com.not.installed"));
        assertFalse(login.checkApkExist(game, ""));
        assertEquals(ConfigInfo.SDK_VISION, GameSdkLogic.getInstance().qhSdkVersionName());
        // A nonzero id shows that layout lookup by name finds the library's resources.
        assertTrue(ResourceUtils.getLayoutIdByName("activity_sdk_login") != 0);
    }
}
