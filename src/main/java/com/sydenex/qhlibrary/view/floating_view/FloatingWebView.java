/*
 * Abstract WebView for the user centre that turns on JavaScript and DOM storage at construction;
 * subclasses decide how dismiss closes it.
 */
package com.sydenex.qhlibrary.view.floating_view;

import android.content.Context;
import android.webkit.WebView;

/**
 * Description : 悬浮球打开的用户中心
 */
public abstract class FloatingWebView extends WebView {
    public FloatingWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    // 关闭用户中心
    public abstract void dismiss(WebView mWebView);
}
