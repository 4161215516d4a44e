/*
 * Submits a real-name check, a card name and card number, for a user id. verify sends them with
 * cmd "userverify" and the bizid held by GameSdkLogic. A reply with code 1 and type 3 does not
 * finish the call but starts checkVerify, which repeats the query with only the uid. Other code-1
 * replies reach verifyViewSuccess. Failures reach verifyViewFailed with the server's code, with
 * 500 for an unsuccessful HTTP response, or with 550 for an exception.
 */
package com.sydenex.qhlibrary.service.impl;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.VerifyBean;
import com.sydenex.qhlibrary.bean.VerifyCallBean;
import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.config.HttpUrlConstants;
import com.sydenex.qhlibrary.service.VerifyService;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.sydenex.qhlibrary.view.VerifyView;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

public class VerifyServiceImpl implements VerifyService {
    /**
     * Cleared by detachView; every callback checks it for null, so late replies reach no view.
     */
    private VerifyView mvpVerifyView;
    private BaseActivity activity;

    @Override
    public void attachView(VerifyView mvpVerifyView) {
        this.mvpVerifyView = mvpVerifyView;
    }

    @Override
    public void verify(VerifyBean verifyBean, BaseActivity activity) {
        this.activity = activity;
        String uid = verifyBean.getUid();
        String act = verifyBean.getAct();
        String cardname = verifyBean.getCardname();
        String cardnum = verifyBean.getCardnum();
        String gid = verifyBean.getGid();
        // The request goes to the URL returned by getRegisterUrl, and the cmd parameter selects
        // the operation.
        verifyMethod(HttpUrlConstants.getRegisterUrl(), uid, act, cardname, cardnum,gid);
    }

    private void verifyMethod(String url, String uid, String act, String cardname, String cardnum, String gid) {
        Kalle.get(url)
                .param("cmd", "userverify")
                .param("uid", uid)
                .param("act", act)
                .param("bizId",GameSdkLogic.getInstance().bizid)
                .param("gid", gid)
                .param("cardname", cardname)
                .param("cardnum", cardnum)
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            VerifyCallBean verifyCallBean = GsonUtils.fromJson(response.succeed(), VerifyCallBean.class);
                            if (Integer.parseInt(verifyCallBean.getCode()) == 1) {
                                // Type 3 on a successful code is not reported yet; it triggers a
                                // follow-up query with attempt 0.
                                if (Integer.parseInt(verifyCallBean.getType()) == 3) {
                                    checkVerify(uid, 0);
                                } else {
                                    if (mvpVerifyView != null) mvpVerifyView.verifyViewSuccess(GsonUtils.toJson(verifyCallBean));
                                }
                            } else {
                                // A non-1 code is forwarded as the failure code together with the
                                // server's message, e.g. "2" becomes verifyViewFailed(2, msg).
                                if (mvpVerifyView != null) mvpVerifyView.verifyViewFailed(Integer.valueOf(verifyCallBean.getCode()), verifyCallBean.getMsg());
                            }
                        } else {
                            ToastUtils.showToast(activity, response.failed());
                            // 500 marks an unsuccessful HTTP response; only this path also toasts
                            // the failure text.
                            if (mvpVerifyView != null) mvpVerifyView.verifyViewFailed(500, response.failed());
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        // 550 marks an exception raised during the request, and no toast is shown
                        // here.
                        if (mvpVerifyView != null) mvpVerifyView.verifyViewFailed(550, e.toString());
                    }
                });
    }

    /**
     * Asks for the verification state again with only cmd and uid. attempt counts earlier
     * follow-ups: a type 3 reply at attempt 0 calls again with attempt 1, and a type 3 reply at
     * attempt 1 reports failure. So at most two follow-up requests run after verify, each sent as
     * soon as the previous reply arrives, with no delay.
     */
    private void checkVerify(String uid, int attempt) {
        Kalle.get(HttpUrlConstants.getRegisterUrl())
                .param("cmd", "userverify")
                .param("uid", uid)
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            VerifyCallBean verifyCallBean = GsonUtils.fromJson(response.succeed(), VerifyCallBean.class);
                            if (Integer.parseInt(verifyCallBean.getCode()) == 1) {
                                if (Integer.parseInt(verifyCallBean.getType()) == 3) {
                                    if (attempt == 0) {
                                        checkVerify(uid, 1);
                                    } else {
                                        // The code here is the successful 1, so a second type 3
                                        // reply gives verifyViewFailed(1, msg).
                                        if (mvpVerifyView != null) mvpVerifyView.verifyViewFailed(Integer.valueOf(verifyCallBean.getCode()), verifyCallBean.getMsg());
                                    }
                                } else {
                                    // Any type other than 3 with code 1 counts as verified and
                                    // passes the whole reply as JSON.
                                    if (mvpVerifyView != null) mvpVerifyView.verifyViewSuccess(GsonUtils.toJson(verifyCallBean));
                                }
                            } else {
                                if (mvpVerifyView != null) mvpVerifyView.verifyViewFailed(Integer.valueOf(verifyCallBean.getCode()), verifyCallBean.getMsg());
                            }
                        } else {
                            ToastUtils.showToast(activity, response.failed());
                            if (mvpVerifyView != null) mvpVerifyView.verifyViewFailed(500, response.failed());
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        if (mvpVerifyView != null) mvpVerifyView.verifyViewFailed(550, e.toString());
                    }
                });
    }

    @Override
    public void detachView() {
        mvpVerifyView = null;
    }
}
