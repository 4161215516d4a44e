/*
 * Callbacks a payment screen implements for success, failure messages and app details.
 */
package com.sydenex.qhlibrary.view;

/**
 * Description : 支付界面
 */
public interface PayView {
    void paySuccess(String message);

    void payFailed(String message);

    void showAppInfo(String data, String appName);
}
