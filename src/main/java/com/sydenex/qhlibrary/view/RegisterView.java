/*
 * Callbacks an account registration screen implements for success JSON, coded failure and app
 * info.
 */
package com.sydenex.qhlibrary.view;

/**
 * Description : 账号注册界面
 */
public interface RegisterView {
    void registerSuccess(String loginBeanJson);

    void registerFailed(Integer code, String message);

    void showAppInfo(String message, String code);
}
