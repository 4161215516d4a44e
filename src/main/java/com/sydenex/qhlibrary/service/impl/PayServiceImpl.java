package com.sydenex.qhlibrary.service.impl;

import com.sydenex.qhlibrary.view.PayView;

/**
 * 支付: 结果由支付页面通过 SdkPayActivity 的 js 接口返回
 */
public class PayServiceImpl {
    private PayView mvpPayView;

    /**
     * Only stores the view; this class makes no request.
     */
    public void attachView(PayView mvpPayView) {
        this.mvpPayView = mvpPayView;
    }
}
