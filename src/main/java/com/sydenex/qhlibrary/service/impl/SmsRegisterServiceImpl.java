/*
 * Registers an account from a phone number, an SMS verification code, a password and a gid.
 * smsRegister copies the bean's fields into instance state and shows a progress dialog. It then
 * posts those fields, with the install's channel, through Kalle. On a reply whose code is 1, the
 * reply is cached under the qh_login_cache key and passed to the attached view. Other replies and
 * exceptions are shown as toasts, and each of these outcomes dismisses the dialog.
 */
package com.sydenex.qhlibrary.service.impl;

import android.app.ProgressDialog;

import com.leon.channel.helper.ChannelReaderUtil;
import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.LoginCallXhBean;
import com.sydenex.qhlibrary.bean.SmsRegisterBean;
import com.sydenex.qhlibrary.config.HttpUrlConstants;
import com.sydenex.qhlibrary.service.SmsRegisterService;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.MaskUtil;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.SPUtils;
import com.sydenex.qhlibrary.utils.StringUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.sydenex.qhlibrary.view.SmsRegisterView;
import com.sydenex.qhlibrary.view.floating_view.EnContext;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

public class SmsRegisterServiceImpl implements SmsRegisterService {
    /**
     * Set by attachView and cleared by detachView; the response callback checks it for null, so a
     * reply that arrives after detach reaches no view.
     */
    private SmsRegisterView mvpRegisterView;
    private BaseActivity activity;
    /**
     * code, pwd, tel and gid are copied from the bean by smsRegister and read in doRegister when
     * the request is built, so a second call before the first request is sent replaces them.
     */
    private String code;
    private String pwd;
    private String tel;
    private String gid;

    @Override
    public void attachView(SmsRegisterView mvpRegisterView) {
        this.mvpRegisterView = mvpRegisterView;
    }

    @Override
    public void smsRegister(SmsRegisterBean smsRegisterBean, BaseActivity activity) {
        this.activity = activity;
        code = smsRegisterBean.getCode();
        pwd = smsRegisterBean.getPwd();
        tel = smsRegisterBean.getTel();
        gid = smsRegisterBean.getGid();
        registerMethod(HttpUrlConstants.getRegisterUrl(), code, pwd, tel, gid);
    }

    private void registerMethod(String url, String code, String pwd, String tel, String gid) {
        // The dialog is kept in a field so that dismissProgressDialog can close it later from the
        // network callback.
        progressDialog = MaskUtil.showProgressDialog("注册中", activity);
        // doRegister is only called from here, so the ip parameter always goes out as "-1".
        doRegister(url, "-1");
    }

    private void doRegister(String url, String ip) {
        // Falls back to "-1" when the channel reader returns an empty value; when a channel
        // exists, the reader is called twice.
        String channel = "-1";
        if (!StringUtils.isEmpty(ChannelReaderUtil.getChannel(EnContext.get()))) {
            channel = ChannelReaderUtil.getChannel(EnContext.get());
        }
        Kalle.post("https://m.sdk.example/unionapp/api/cmd/phonereg.html")
                .param("pwd",pwd)
                .param("tel",tel)
                .param("gid",gid)
                .param("vcode",code)
                .param("ip", ip)
                .param("channel",channel)
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            LoginCallXhBean registerCallBean = GsonUtils.fromJson(response.succeed(), LoginCallXhBean.class);
                            // The reply's code is a string parsed as an int, and only 1 counts as
                            // success: "1" caches the reply and notifies the view, while "0"
                            // toasts the server's msg.
                            if (Integer.parseInt(registerCallBean.getCode()) == 1) {
                                // The reply is serialised back to JSON and stored in
                                // SharedPreferences under the string resource named
                                // qh_login_cache, the same key UpdataPwdServiceImpl reads its uid
                                // and token from.
                                SPUtils.getInstance().put(activity.getString(ResourceUtils.getStringIdByName("qh_login_cache")), GsonUtils.toJson(registerCallBean));
                                if (mvpRegisterView != null) mvpRegisterView.smsRegisterSuccess(GsonUtils.toJson(registerCallBean));
                                dismissProgressDialog();
                            } else {
                                ToastUtils.showToast(activity, registerCallBean.getMsg());
                                dismissProgressDialog();
                            }
                        } else {
                            // response.failed() holds the failure text from Kalle; it is toasted,
                            // and the dialog is closed.
                            ToastUtils.showToast(activity, response.failed());
                            dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        ToastUtils.showToast(activity, e.toString());
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Relies on registerMethod having assigned progressDialog before any callback can run.
     */
    private void dismissProgressDialog() {
        progressDialog.dismiss();
    }

    @Override
    public void detachView() {
        mvpRegisterView = null;
    }

    /**
     * Assigned in registerMethod and replaced on each registration, so the callbacks close the
     * most recently shown dialog.
     */
    private ProgressDialog progressDialog;
}
