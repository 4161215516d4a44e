/*
 * Declares an attach, request, detach sequence: a SmsRegisterView is attached, smsRegister sends a
 * SmsRegisterBean with the calling BaseActivity, and detachView releases the view.
 */
package com.sydenex.qhlibrary.service;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.SmsRegisterBean;
import com.sydenex.qhlibrary.view.SmsRegisterView;

/**
 * Description : 手机注册
 */
public interface SmsRegisterService {
    void attachView(SmsRegisterView view);

    void smsRegister(SmsRegisterBean smsRegisterBean, BaseActivity activity);

    void detachView();
}
