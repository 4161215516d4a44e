/*
 * Tests the payment screen: payScreen fills a PayBean, passes it to sdkPay and builds the
 * SdkPayActivity that call started. The tests then check the page URL built from the bean, the
 * page's "android" bridge methods that report payment, failure and cancel through the shared
 * result listener, and how the WebView client treats app-scheme links and other hosts.
 */
package com.sydenex.qhlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sydenex.qhlibrary.bean.PayBean;
import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.ui.SdkPayActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class PayTest extends SdkTestBase {

    /**
     * Each call opens a separate pay screen, since next() builds a new activity from the latest
     * started intent while earlier screens stay open.
     */
    private SdkPayActivity payScreen() {
        PayBean bean = new PayBean();
        bean.setMoney("6");
        bean.setGoodsName("gem & gift");
        bean.setGoodsId("g1");
        bean.setUid("u1");
        bean.setGid(GID);
        bean.setExt("e");
        bean.setRoleId("r1");
        bean.setServerId("s1");
        bean.setSign("sig");
        bean.setRoleName("英雄");
        GameSdkLogic.getInstance().sdkPay(game, bean, result);
        return next(SdkPayActivity.class);
    }

    private static WebView web(SdkPayActivity pay) {
        return (WebView) view(pay, "webView");
    }

    @Test
    public void payPageAnswersPaid() throws Exception {
        init(GID);
        SdkPayActivity pay = payScreen();
        // Every bean field becomes a UTF-8 percent-encoded query parameter: "gem & gift" turns
        // into gem%20%26%20gift, and the two-character role name becomes six %XX bytes. u1 is sent
        // as both gameuid and uid, gid is GID (1001), and isPortrait=1 and appgame=1 come from the
        // screen, not the bean.
        assertEquals("https://m.paysite.example/pay/game.html?money=6&goodsname=gem%20%26%20gift&goodsId=g1&gameuid=u1"
                        + "&gid=1001&uid=u1&ext=e&roleId=r1&isPortrait=1&serverId=s1&appgame=1&sign=sig&roleName=%E8%8B%B1%E9%9B%84",
                shadowOf(web(pay)).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web(pay).getSettings().getMixedContentMode());
        // Nothing has succeeded before the page calls back, so the success value seen next comes
        // only from payCallBack, which passes its argument on unchanged.
        assertNull(result.success);
        js(web(pay), "payCallBack", "{\"order\":\"A1\"}");
        assertEquals("{\"order\":\"A1\"}", result.success);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payFailureCancelAndLinks() throws Exception {
        init(GID);
        SdkPayActivity pay = payScreen();
        // payFailure reports code 500 to the listener.
        js(web(pay), "payFailure", "余额不足");
        assertEquals(Integer.valueOf(500), result.code);

        SdkPayActivity other = payScreen();
        // the page's script calls on the bridge's own thread
        Throwable[] thrown = new Throwable[1];
        // Anything the bridge thread throws is kept in thrown and checked after join, and the
        // confirmation dialog appears only after the main looper is idled.
        Thread bridge = new Thread(() -> {
            try {
                js(web(other), "cancelPay");
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(thrown[0]);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认放弃支付吗?", shadowOf(confirm).getMessage().toString());
        // The negative button dismisses the confirmation and keeps the screen open.
        press(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(!other.isFinishing());
        // The back key raises the confirmation again, and confirming closes the screen. Result.msg
        // is set only by onFailure, so the cancel message is reported through onFailure.
        other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        result.code = null;
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(other.isFinishing());
        assertEquals("支付取消", result.msg);

        SdkPayActivity links = payScreen();
        // An app-scheme URL starts an activity whose intent data is the URL unchanged.
        shadowOf(web(links)).getWebViewClient().shouldOverrideUrlLoading(web(links), "alipays://platformapi/startapp?x=1");
        assertEquals("alipays://platformapi/startapp?x=1",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        shadowOf(web(links)).getWebViewClient().shouldOverrideUrlLoading(web(links), "weixin://wap/pay?x=1");
        assertEquals("未检测到微信客户端", toast());
        shadowOf(web(links)).getWebViewClient().shouldOverrideUrlLoading(web(links), "https://elsewhere.example/page");
        // A URL on another host removes the "android" interface, and a URL on the pay site
        // restores it.
        assertNull(shadowOf(web(links)).getJavascriptInterface("android"));
        shadowOf(web(links)).getWebViewClient().shouldOverrideUrlLoading(web(links), "https://m.paysite.example/pay/done.html");
        assertNotNull(shadowOf(web(links)).getJavascriptInterface("android"));

        // After a re-init with an empty gid, paying with an empty bean is refused with code 500.
        // The refusal is delivered before sdkPay returns, since nothing waits before the
        // assertion.
        GameSdkLogic.getInstance().sdkInit(game, true, "", new Result());
        Result refused = new Result();
        GameSdkLogic.getInstance().sdkPay(game, new PayBean(), refused);
        assertEquals(Integer.valueOf(500), refused.code);
    }
}
