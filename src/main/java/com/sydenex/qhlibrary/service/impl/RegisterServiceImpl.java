/*
 * Registers an account and reports to an attached RegisterView. register posts cmd reg with
 * account, pwd and gid from the LoginBean and leaves its tag unsent. The reply is parsed as
 * LoginCallXhBean. Code 1 caches the body in SPUtils and forwards it raw, while other codes toast
 * the message and fail with that code. An unsuccessful HTTP response fails with 500 and an
 * exception with 550.
 */
package com.sydenex.qhlibrary.service.impl;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.LoginBean;
import com.sydenex.qhlibrary.bean.LoginCallXhBean;
import com.sydenex.qhlibrary.config.HttpUrlConstants;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.SPUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.sydenex.qhlibrary.view.RegisterView;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

/**
 * 账号注册
 */
public class RegisterServiceImpl {
    private RegisterView mvpRegisterView;
    /**
     * Replaced on each register call and read inside the callback for the toasts and the resource
     * lookup.
     */
    private BaseActivity activity;

    public void attachView(RegisterView mvpRegisterView) {
        this.mvpRegisterView = mvpRegisterView;
    }

    public void register(LoginBean loginBean, BaseActivity activity) {
        this.activity = activity;
        Kalle.post(HttpUrlConstants.getRegisterUrl())
                .param("cmd", "reg")
                .param("account", loginBean.getAccount())
                .param("pwd", loginBean.getPwd())
                .param("gid", loginBean.getGid())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            LoginCallXhBean registerCallBean = GsonUtils.fromJson(response.succeed(), LoginCallXhBean.class);
                            if (Integer.parseInt(registerCallBean.getCode()) == 1) {
                                // Uses the same qh_login_cache resource key as LoginServiceImpl,
                                // so a successful registration replaces any cached login reply; it
                                // leaves qh_phone untouched.
                                SPUtils.getInstance().put(activity.getString(ResourceUtils.getStringIdByName("qh_login_cache")), response.succeed());
                                if (mvpRegisterView != null) mvpRegisterView.registerSuccess(response.succeed());
                            } else {
                                ToastUtils.showToast(activity, registerCallBean.getMsg());
                                if (mvpRegisterView != null) mvpRegisterView.registerFailed(Integer.parseInt(registerCallBean.getCode()), registerCallBean.getMsg());
                            }
                        } else {
                            ToastUtils.showToast(activity, response.failed());
                            if (mvpRegisterView != null) mvpRegisterView.registerFailed(500, response.failed());
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        // Exceptions get code 550, which keeps them apart from the 500 used for an
                        // unsuccessful HTTP response.
                        ToastUtils.showToast(activity, e.toString());
                        if (mvpRegisterView != null) mvpRegisterView.registerFailed(550, e.toString());
                    }
                });
    }

    /**
     * Drops the view only; a request already sent still shows its toast on reply.
     */
    public void detachView() {
        mvpRegisterView = null;
    }
}
