/*
 * Shows one of two web pages in a WebView, chosen by the int extra tag.
 */
package com.sydenex.qhlibrary.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.utils.ResourceUtils;

/**
 * 协议页面: tag 2 为用户协议, 其他为隐私协议
 */
public class SdkPrivacyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("activity_sdk_privacy"));
        WebView webView = findViewById(ResourceUtils.getIdByName("privacyWebView"));
        // A missing tag extra defaults to 1, so any value other than 2, including none, loads the
        // second page.
        if (getIntent().getIntExtra("tag", 1) == 2) {
            webView.loadUrl("https://m.sdk.example/pc/dyuser.html");
        } else {
            webView.loadUrl("https://m.sdk.example/pc/dyprivacy.html");
        }
    }
}
