/*
 * Repeats a login from an earlier login reply: quickLogin reads uid and token out of the given
 * JSON, sends a GET with cmd quicklogin and the gid, and reports to the attached LoginView. Unlike
 * LoginServiceImpl, it shows no dialog or toast and writes nothing to SPUtils. Failures use the
 * server code, or 500 and 550 as in the other services.
 */
package com.sydenex.qhlibrary.service.impl;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.LoginCallBean;
import com.sydenex.qhlibrary.bean.LoginCallXhBean;
import com.sydenex.qhlibrary.config.HttpUrlConstants;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.view.LoginView;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.yanzhenjie.kalle.simple.SimpleUrlRequest;

/**
 * 用缓存的 uid 和 token 再次登录; 点击小号后带上小号 uid
 */
public class QuickLoginServiceImpl {
    private LoginView mvpLoginView;
    /**
     * Stays set across calls until setClickUserId is called again; passing null removes xhuid from
     * later requests.
     */
    private String clickUserId;

    public void attachView(LoginView mvpLoginView) {
        this.mvpLoginView = mvpLoginView;
    }

    public void setClickUserId(String clickUserId) {
        this.clickUserId = clickUserId;
    }

    public void quickLogin(String loginJson, String gid, BaseActivity activity) {
        LoginCallBean loginCallBean = GsonUtils.fromJson(loginJson, LoginCallBean.class);
        SimpleUrlRequest.Api api = Kalle.get(HttpUrlConstants.getRegisterUrl())
                .param("cmd", "quicklogin")
                .param("uid", loginCallBean.getUid())
                .param("token", loginCallBean.getToken())
                .param("gid", gid);
        // xhuid is added only when a user id was clicked; otherwise the request carries the cached
        // uid alone.
        if (clickUserId != null) {
            api.param("xhuid", clickUserId);
        }
        api.perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                if (response.isSucceed()) {
                    LoginCallXhBean loginCallXhBean = GsonUtils.fromJson(response.succeed(), LoginCallXhBean.class);
                    if (Integer.parseInt(loginCallXhBean.getCode()) == 1) {
                        // Code 1 forwards the raw body; parsing here serves only to read code and
                        // msg.
                        if (mvpLoginView != null) mvpLoginView.loginSuccess(response.succeed());
                    } else {
                        if (mvpLoginView != null) mvpLoginView.loginFailed(Integer.parseInt(loginCallXhBean.getCode()), loginCallXhBean.getMsg());
                    }
                } else {
                    if (mvpLoginView != null) mvpLoginView.loginFailed(500, response.failed());
                }
            }

            @Override
            public void onException(Exception e) {
                if (mvpLoginView != null) mvpLoginView.loginFailed(550, e.toString());
            }
        });
    }

    public void detachView() {
        mvpLoginView = null;
    }
}
