/*
 * Callbacks a delete-account screen implements: success with login JSON, coded failure, and app
 * details.
 */
package com.sydenex.qhlibrary.view;

/**
 * Description : 注销账号界面
 */
public interface DeleteAccountView {
    void deleteAccountSuccess(String loginBeanJson);

    void deleteAccountFailed(Integer code, String msg);

    void showAppInfo(String appName, String appVersion);
}
