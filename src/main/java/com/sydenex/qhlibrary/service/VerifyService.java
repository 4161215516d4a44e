/*
 * Same attach, request, detach sequence; verify takes a VerifyBean and the calling BaseActivity,
 * and attachView supplies the VerifyView.
 */
package com.sydenex.qhlibrary.service;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.VerifyBean;
import com.sydenex.qhlibrary.view.VerifyView;

/**
 * Description : 实名认证
 */
public interface VerifyService {
    void attachView(VerifyView view);

    void verify(VerifyBean verifyBean, BaseActivity activity);

    void detachView();
}
