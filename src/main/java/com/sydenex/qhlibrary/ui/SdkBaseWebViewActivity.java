/*
 * Loads the page named by the "url" intent extra in a WebView with JavaScript, DOM storage and
 * zoom enabled. MyJsInterface is exposed to the page as "android". The WebViewClient returns true
 * from shouldOverrideUrlLoading, so links the user follows are not loaded inside the WebView.
 * Instead, the page can call opendl to hand a URL to an outside app through a chooser.
 */
package com.sydenex.qhlibrary.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class SdkBaseWebViewActivity extends BaseActivity {
    /**
     * Package-private; assigned in onCreate before initData uses it.
     */
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("activity_sdk_base_web_view"));
        webView = findViewById(ResourceUtils.getIdByName("baseWebView"));
        initData();
    }

    private void initData() {
        Map<String, String> header = new HashMap<>();
        header.put("Referer", "https://m.sdk.example");
        // The URL comes from the "url" extra set by the caller, as SdkAgreementActivity does for
        // its privacy entry.
        webView.loadUrl(getIntent().getStringExtra("url"));
        WebSettings settings = webView.getSettings();
        //支持与JS交互
        settings.setJavaScriptEnabled(true);
        //DOM storage API
        settings.setDomStorageEnabled(true);
        //设置网页放大缩小功能
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        //优先加载网页文字
        settings.setBlockNetworkImage(true);
        // setMixedContentMode exists only from API 21 (LOLLIPOP), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 混合内容按兼容模式加载：不加载 http 脚本
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setBlockNetworkImage(false);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        webView.setBackgroundColor(Color.TRANSPARENT);
        //拦截页面内的跳转
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Makes sure network images load once a page has finished.
                view.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }


            // Returning true tells the WebView that the app has handled the navigation, so clicked
            // links do not open in this view; outside links must go through opendl.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        //供网页调用的接口
        webView.addJavascriptInterface(new MyJsInterface(), "android");
    }

    /**
     * An inner class, so it can start activities and show toasts through the enclosing activity;
     * bridge calls arrive on a WebView background thread, not the UI thread.
     */
    class MyJsInterface {
        @JavascriptInterface
        public void opendl(String type, String url) {
            // type is parsed as an int, so a non-numeric string throws NumberFormatException. Both
            // branches build an ACTION_VIEW intent for the url and open it through a chooser when
            // some app can handle it; otherwise they show a toast.
            if (Integer.parseInt(type) == 1) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // resolveActivity returns null when no installed activity handles the URI, e.g.
                // one with an unsupported scheme.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    //把intent设置为可选择型
                    startActivity(Intent.createChooser(intent, "请选择浏览器"));
                } else {
                    ToastUtils.showToast(SdkBaseWebViewActivity.this, "链接错误或无浏览器");
                }
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    //把intent设置为可选择型
                    startActivity(Intent.createChooser(intent, "请选择浏览器"));
                } else {
                    ToastUtils.showToast(SdkBaseWebViewActivity.this, "链接错误或无浏览器");
                }
            }
        }
    }
}
