/*
 * Callbacks a real-name verification screen implements for the verification result, coded failures
 * and app details.
 */
package com.sydenex.qhlibrary.view;

/**
 * Description : 实名认证界面
 */
public interface VerifyView {
    void verifyViewSuccess(String verifyCallBean);

    void verifyViewFailed(Integer code, String failedMsg);

    void showAppInfo(String appKey, String appId);
}
