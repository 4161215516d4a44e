/*
 * Callbacks a password-change screen implements: result JSON on success, status and text on
 * failure, app info.
 */
package com.sydenex.qhlibrary.view;

/**
 * Description : 修改密码界面
 */
public interface UpdataPwdView {
    void updataPwdSuccess(String resultJson);

    void updataPwdFailed(Integer status, String info);

    void showAppInfo(String message, String code);
}
