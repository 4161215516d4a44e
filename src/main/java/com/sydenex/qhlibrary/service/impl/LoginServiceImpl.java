/*
 * Logs a user in and reports to an attached LoginView. login shows a progress dialog, posts cmd
 * login with the LoginBean values, and on reply dismisses the dialog before anything else. A code
 * 1 reply is cached in SPUtils and passed on as raw JSON. Other replies toast the message and fail
 * with the server code, 500 for an unsuccessful HTTP response, or 550 when the request throws.
 * detachView stops view callbacks but not the dialog dismissal or the toasts.
 */
package com.sydenex.qhlibrary.service.impl;

import android.app.ProgressDialog;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.LoginBean;
import com.sydenex.qhlibrary.bean.LoginCallXhBean;
import com.sydenex.qhlibrary.config.HttpUrlConstants;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.MaskUtil;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.SPUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.sydenex.qhlibrary.view.LoginView;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

/**
 * 账号或手机号登录, 由 LoginBean 的 tag 区分 (1 账号, 2 手机号)
 */
public class LoginServiceImpl {
    private LoginView mvpLoginView;
    private BaseActivity activity;
    /**
     * Holds the dialog from the latest login call; both callbacks dismiss whatever this field
     * holds when they run.
     */
    private ProgressDialog progressDialog;

    public void attachView(LoginView mvpLoginView) {
        this.mvpLoginView = mvpLoginView;
    }

    public void login(final LoginBean loginBean, BaseActivity activity) {
        this.activity = activity;
        progressDialog = MaskUtil.showProgressDialog("登录中", activity);
        Kalle.post(HttpUrlConstants.getRegisterUrl())
                .param("cmd", "login")
                .param("tag", String.valueOf(loginBean.getTag()))
                .param("account", loginBean.getAccount())
                .param("pwd", loginBean.getPwd())
                .param("gid", loginBean.getGid())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        // Dismissed first in both callbacks, so the dialog closes whichever branch
                        // follows.
                        progressDialog.dismiss();
                        if (response.isSucceed()) {
                            LoginCallXhBean loginCallXhBean = GsonUtils.fromJson(response.succeed(), LoginCallXhBean.class);
                            // code arrives as a String, for example "1", and is parsed to an int
                            // before the comparison.
                            if (Integer.parseInt(loginCallXhBean.getCode()) == 1) {
                                // Stores the whole response body under a key read from the string
                                // resource qh_login_cache, overwriting any earlier cached login.
                                SPUtils.getInstance().put(activity.getString(ResourceUtils.getStringIdByName("qh_login_cache")), response.succeed());
                                //手机号登录, 保存绑定的手机号; 账号登录, 去掉上一个账号的手机号
                                if (loginBean.getTag() == 2) {
                                    SPUtils.getInstance().put("qh_phone", loginBean.getAccount());
                                } else {
                                    SPUtils.getInstance().remove("qh_phone");
                                }
                                // The view receives the raw JSON body, not the parsed
                                // LoginCallXhBean.
                                if (mvpLoginView != null) mvpLoginView.loginSuccess(response.succeed());
                            } else {
                                ToastUtils.showToast(activity, loginCallXhBean.getMsg());
                                if (mvpLoginView != null) mvpLoginView.loginFailed(Integer.parseInt(loginCallXhBean.getCode()), loginCallXhBean.getMsg());
                            }
                        } else {
                            ToastUtils.showToast(activity, response.failed());
                            if (mvpLoginView != null) mvpLoginView.loginFailed(500, response.failed());
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(activity, e.toString());
                        if (mvpLoginView != null) mvpLoginView.loginFailed(550, e.toString());
                    }
                });
    }

    public void detachView() {
        mvpLoginView = null;
    }
}
