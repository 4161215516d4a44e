/*
 * Callbacks a phone-number registration screen implements: success with login JSON, or
 * status-coded failure.
 */
package com.sydenex.qhlibrary.view;

/**
 * Description : 手机注册界面
 */
public interface SmsRegisterView {
    void smsRegisterSuccess(String loginBeanJson);

    void smsRegisterFailed(Integer status, String info);
}
