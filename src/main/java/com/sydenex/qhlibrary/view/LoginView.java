/*
 * Callbacks a login screen implements: success with the login JSON, coded failure, app info.
 */
package com.sydenex.qhlibrary.view;

/**
 * Description : 登录界面
 */
public interface LoginView {
    void loginSuccess(String loginBeanJson);

    void loginFailed(Integer code, String msg);

    void showAppInfo(String appName, String appVersion);
}
