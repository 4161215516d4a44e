/*
 * Sends an account-deletion request and routes the outcome to an attached DeleteAccountView.
 * attachView sets the view, and deleteAccount posts cmd deluser with the uid and token read from
 * SPUtils plus the bean's number and pwd. The Kalle callback then reports back, and detachView
 * drops the view so that later responses only show a toast. Failures carry the server's code, 500
 * when the HTTP response is not a success, or 550 when the request throws.
 */
package com.sydenex.qhlibrary.service.impl;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.DeleteAccountBean;
import com.sydenex.qhlibrary.bean.ServiceBaseBean;
import com.sydenex.qhlibrary.config.HttpUrlConstants;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.SPUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.sydenex.qhlibrary.view.DeleteAccountView;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

/**
 * 注销账号: 账号或手机号, 加密码或短信验证码, 以及登录后保存的 uid 和 token
 */
public class DeleteAccountServiceImpl {
    private DeleteAccountView mvpDeleteAccountView;
    /**
     * Replaced on every deleteAccount call; the callback reads this field, so its toasts go to the
     * activity of the latest call.
     */
    private BaseActivity activity;

    public void attachView(DeleteAccountView mvpDeleteAccountView) {
        this.mvpDeleteAccountView = mvpDeleteAccountView;
    }

    public void deleteAccount(DeleteAccountBean deleteAccountBean, BaseActivity activity) {
        this.activity = activity;
        // uid and token come from the stored keys qh_uid and qh_token, not from the bean; when
        // they are absent, SPUtils hands back its default and the request still goes out.
        Kalle.post(HttpUrlConstants.getRegisterUrl())
                .param("cmd", "deluser")
                .param("uid", SPUtils.getInstance().getString("qh_uid"))
                .param("token", SPUtils.getInstance().getString("qh_token"))
                .param("number", deleteAccountBean.getNumber())
                .param("pwd", deleteAccountBean.getPwd())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            ServiceBaseBean serviceBaseBean = GsonUtils.fromJson(response.succeed(), ServiceBaseBean.class);
                            // Only code 1 counts as success; the view then gets the raw response
                            // body, not the parsed bean.
                            if (serviceBaseBean.getCode() == 1) {
                                if (mvpDeleteAccountView != null) mvpDeleteAccountView.deleteAccountSuccess(response.succeed());
                            } else {
                                ToastUtils.showToast(activity, serviceBaseBean.getMsg());
                                if (mvpDeleteAccountView != null) mvpDeleteAccountView.deleteAccountFailed(serviceBaseBean.getCode(), serviceBaseBean.getMsg());
                            }
                        } else {
                            ToastUtils.showToast(activity, response.failed());
                            if (mvpDeleteAccountView != null) mvpDeleteAccountView.deleteAccountFailed(500, response.failed());
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        ToastUtils.showToast(activity, e.toString());
                        if (mvpDeleteAccountView != null) mvpDeleteAccountView.deleteAccountFailed(550, e.toString());
                    }
                });
    }

    public void detachView() {
        mvpDeleteAccountView = null;
    }
}
