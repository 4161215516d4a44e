/*
 * Changes the logged-in user's password. updataPwd stores the activity and reads the cached login
 * JSON to get uid and token. It posts those with cmd "uppwd", the old password and the new
 * password to the URL from HttpUrlConstants. A reply whose code is 1 is serialised back and passed
 * to the attached view; other replies, HTTP failures and exceptions are shown only as toasts.
 */
package com.sydenex.qhlibrary.service.impl;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.LoginCallBean;
import com.sydenex.qhlibrary.bean.ServiceBaseBean;
import com.sydenex.qhlibrary.config.HttpUrlConstants;
import com.sydenex.qhlibrary.service.UpdataPwdService;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.SPUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.sydenex.qhlibrary.view.UpdataPwdView;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

public class UpdataPwdServiceImpl implements UpdataPwdService {
    /**
     * Set by attachView and cleared by detachView; the callback checks it for null before
     * reporting success.
     */
    private UpdataPwdView mvpUpdataPwdView;
    private BaseActivity activity;

    @Override
    public void attachView(UpdataPwdView mvpUpdataPwdView) {
        this.mvpUpdataPwdView = mvpUpdataPwdView;
    }

    @Override
    public void updataPwd(String oldPwd, String newPwd, BaseActivity activity) {
        this.activity = activity;
        updataPwdMethod(HttpUrlConstants.getUpdataPwdUrl(), oldPwd, newPwd);
    }

    private void updataPwdMethod(String url, String oldPwd, String newPwd) {
        // Requires a login reply to have been cached under the qh_login_cache resource key, as
        // SmsRegisterServiceImpl does on success; the cached JSON is read back as a LoginCallBean
        // to supply uid and token.
        LoginCallBean loginCallBean = GsonUtils.fromJson(
                SPUtils.getInstance().getString(
                        activity.getResources().getString(ResourceUtils.getStringIdByName("qh_login_cache"), ""))
                , LoginCallBean.class);
        Kalle.post(url)
                .param("cmd", "uppwd")
                .param("pwd", oldPwd)
                .param("npwd", newPwd)
                .param("uid", loginCallBean.getUid())
                .param("token", loginCallBean.getToken())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            ServiceBaseBean updataPwdCallBean = GsonUtils.fromJson(response.succeed(), ServiceBaseBean.class);
                            // Here the code is compared as a number, unlike the string parse in
                            // the other services; only 1 counts as success.
                            if (updataPwdCallBean.getCode() == 1) {
                                if (mvpUpdataPwdView != null) mvpUpdataPwdView.updataPwdSuccess(GsonUtils.toJson(updataPwdCallBean));
                            } else {
                                // A non-1 code shows the server's msg and does not notify the
                                // view, so the view only ever hears about success.
                                ToastUtils.showToast(activity, updataPwdCallBean.getMsg());
                            }
                        } else {
                            ToastUtils.showToast(activity, response.failed());
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        // The toast shows the exception's toString, which includes its class name.
                        ToastUtils.showToast(activity, e.toString());
                    }
                });
    }

    @Override
    public void detachView() {
        mvpUpdataPwdView = null;
    }
}
