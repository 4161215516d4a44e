/*
 * Tests sdkInit against the test server. A known game id stores its settings on the GameSdkLogic
 * singleton, and unknown or empty ids fail and leave login refused. In this setup id 1002 forces
 * an update that downloads an APK and starts its installer, and id 1003 opens a notice page whose
 * JavaScript bridge opens download links.
 */
package com.sydenex.qhlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.ui.SdkBaseWebViewActivity;
import com.sydenex.qhlibrary.utils.ResourceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class InitTest extends SdkTestBase {

    @Test
    public void initKeepsTheGameSettings() {
        Result r = init(GID);
        // Init answers with a JSON message, and the game settings are read straight off the
        // singleton's fields.
        assertEquals("{\"msg\":\"初始化成功\",\"data\":\"0\"}", r.success);
        GameSdkLogic sdk = GameSdkLogic.getInstance();
        assertEquals(GID, sdk.gid);
        assertEquals(Integer.valueOf(1), sdk.showys);
        assertEquals("b1001", sdk.bizid);
        assertEquals(Integer.valueOf(1), sdk.showtap);
    }

    @Test
    public void initFailures() {
        Result unknown = init("9999");
        // An id the server does not know returns code 2 together with a toast.
        assertEquals(Integer.valueOf(2), unknown.code);
        assertEquals("游戏不存在", toast());

        Result empty = new Result();
        GameSdkLogic.getInstance().sdkInit(game, true, "", empty);
        // An empty id fails with 600.
        assertEquals(Integer.valueOf(600), empty.code);
        // not inited: login refused
        GameSdkLogic.getInstance().sdkLogin(game, GID, result);
        assertEquals(Integer.valueOf(5001), result.code);
    }

    @Test
    public void forcedUpdateDownloadsAndInstalls() {
        GameSdkLogic.getInstance().sdkInit(game, true, "1002", result);
        // A ProgressDialog appears during the download, and the test then polls for the installer
        // activity's intent.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        ProgressDialog dialog = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // When the installer starts, the dialog reads 100 and is closed, and the intent carries a
        // FileProvider URI for an .apk under the cache path.
        assertEquals(100, dialog.getProgress());
        assertTrue(!dialog.isShowing());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.sydenex.qhlibrary.fileProvider", install[0].getData().getAuthority());
        assertTrue(install[0].getData().getPath().endsWith(".apk"));
        assertTrue(install[0].getData().getPath().startsWith("/cache/"));
        // No init success is reported while the update is forced.
        assertEquals(null, result.success);
    }

    @Test
    public void noticeOpensThePageAndItsLinks() throws Exception {
        GameSdkLogic.getInstance().sdkInit(game, true, "1003", result);
        waitForScreen();
        SdkBaseWebViewActivity page = next(SdkBaseWebViewActivity.class);
        WebView web = page.findViewById(ResourceUtils.getIdByName("baseWebView"));
        assertEquals("https://m.sdk.example/notice/1003.html", shadowOf(web).getLastLoadedUrl());
        // The notice page allows mixed content in compatibility mode.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());

        // Before any browser is registered, opendl ends in the link-error toast.
        js(web, "opendl", "1", "https://m.sdk.example/app.apk");
        assertEquals("链接错误或无浏览器", toast());

        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://m.sdk.example/app.apk"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.browser";
        browser.activityInfo.name = "Browser";
        // Once a browser resolves the VIEW intent, opendl starts a chooser that wraps that intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, browser);
        js(web, "opendl", "2", "https://m.sdk.example/app.apk");
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertNotNull(chooser.getParcelableExtra(Intent.EXTRA_INTENT));
    }
}
