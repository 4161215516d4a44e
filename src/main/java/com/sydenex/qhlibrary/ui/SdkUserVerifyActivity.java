/*
 * Collects a real name and ID number, submits them through VerifyServiceImpl, and reports the
 * outcome to the static Delegate.listener. onCreate binds views by resource name, then initData
 * reads the uid and gid extras and attaches this activity as the service's view, so results return
 * through verifyViewSuccess or verifyViewFailed. On success the returned qhage is written into
 * cached login JSON kept in SPUtils, and the path depends on whether a "loginCallBackBean" entry
 * is stored. onDestroy detaches the view again.
 */
package com.sydenex.qhlibrary.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.LoginCallXhBean;
import com.sydenex.qhlibrary.bean.VerifyBean;
import com.sydenex.qhlibrary.bean.VerifyCallBean;
import com.sydenex.qhlibrary.call.Delegate;
import com.sydenex.qhlibrary.service.impl.VerifyServiceImpl;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.SPUtils;
import com.sydenex.qhlibrary.utils.StringUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.sydenex.qhlibrary.view.VerifyView;

public class SdkUserVerifyActivity extends BaseActivity implements View.OnClickListener, VerifyView {
    private EditText etInputVerifyName, etInputVerifyCode;
    private TextView tvVerify;
    private ImageView ivBack;
    private VerifyServiceImpl verifyServiceImpl;
    //接收参数
    private String uid;//账号ID
    private String gid;//游戏ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("activity_sdk_user_verify"));

        etInputVerifyName = findViewById(ResourceUtils.getIdByName("etInputVerifyName"));
        etInputVerifyCode = findViewById(ResourceUtils.getIdByName("etInputVerifyCode"));
        tvVerify = findViewById(ResourceUtils.getIdByName("tvVerify"));
        ivBack = findViewById(ResourceUtils.getIdByName("ivVerifyBack"));
        tvVerify.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        // initData creates verifyServiceImpl, which both onClick and onDestroy dereference.
        initData();
    }

    private void initData() {
        // getStringExtra yields null when the launching intent lacks the extra, and that null is
        // then sent in the request.
        uid = getIntent().getStringExtra("uid");
        gid = getIntent().getStringExtra("gid");

        //实例化监听
        verifyServiceImpl = new VerifyServiceImpl();
        // Registers this activity as the VerifyView that receives the verify result; onDestroy
        // undoes it with detachView.
        verifyServiceImpl.attachView(this);
    }

    @Override
    public void onClick(View v) {
        // View ids are looked up by name on each click, and the result is compared with the
        // clicked view's id.
        if (v.getId() == ResourceUtils.getIdByName("tvVerify")) {
            //提交实名认证
            String verifyName = etInputVerifyName.getText().toString().trim();
            String verifyNum = etInputVerifyCode.getText().toString().trim();
            // Both fields are checked after trimming, and no request is sent while either is
            // empty.
            if (StringUtils.isEmpty(verifyName) || StringUtils.isEmpty(verifyNum)) {
                ToastUtils.showToast(this, "身份证姓名,号码不能为空");
                return;
            }
            verifyServiceImpl.verify(new VerifyBean(uid, "add", verifyName, verifyNum, gid), this);
        } else if (v.getId() == ResourceUtils.getIdByName("ivVerifyBack")) {
            // Pressing back reports a cancellation with code 5003 before the screen closes.
            Delegate.listener.onFailure(5003, "实名认证取消");
            finish();
        }
    }

    @Override
    public void verifyViewSuccess(String verifyCallBean) {
        //判断调登录接口没
        String loginCallBackBean = SPUtils.getInstance().getString("loginCallBackBean", "");
        // An empty stored value selects the first path, where only the login cache is updated and
        // the raw response is passed on.
        if (StringUtils.isEmpty(loginCallBackBean)) {
            //loginCallBackBean为空 --> 登录接口没有调
            String loginCache = SPUtils.getInstance().getString(getResources().getString(ResourceUtils.getStringIdByName("qh_login_cache")), "");
            // qhage arrives as a string; Integer.parseInt throws on null or non-numeric values. If
            // the cached JSON is empty, xhbean is null and there is no cache to update.
            VerifyCallBean callBean = GsonUtils.fromJson(verifyCallBean, VerifyCallBean.class);
            //处理缓存
            LoginCallXhBean xhbean = GsonUtils.fromJson(loginCache, LoginCallXhBean.class);
            // The cache is rewritten only when stored JSON was parsed into a bean.
            if (xhbean != null) {
                xhbean.setQhage(Integer.parseInt(callBean.getQhage()));
                SPUtils.getInstance().put(getResources().getString(ResourceUtils.getStringIdByName("qh_login_cache")), GsonUtils.toJson(xhbean));
            }
            Delegate.listener.onSuccess(verifyCallBean);
            finish();
        } else {
            //loginCallBackBean 不为空 --> 登录接口调用过
            VerifyCallBean callBean = GsonUtils.fromJson(verifyCallBean, VerifyCallBean.class);
            // This branch reads a non-empty stored string, parses it, and writes the bean back
            // with the new qhage.
            LoginCallXhBean bean = GsonUtils.fromJson(loginCallBackBean, LoginCallXhBean.class);
            bean.setQhage(Integer.parseInt(callBean.getQhage()));
            SPUtils.getInstance().put("loginCallBackBean", GsonUtils.toJson(bean));
            //处理loginCacheBean
            String loginCache = SPUtils.getInstance().getString(getResources().getString(ResourceUtils.getStringIdByName("qh_login_cache")), "");
            LoginCallXhBean xhbean = GsonUtils.fromJson(loginCache, LoginCallXhBean.class);
            if (xhbean != null) {
                xhbean.setQhage(Integer.parseInt(callBean.getQhage()));
                SPUtils.getInstance().put(getResources().getString(ResourceUtils.getStringIdByName("qh_login_cache")), GsonUtils.toJson(xhbean));
            }
            //年龄判断
            if (Integer.parseInt(callBean.getQhage()) >= 18) {
                //返回原生认证信息
                Delegate.listener.onSuccess(GsonUtils.toJson(bean));
                finish();
            } else {
                // With qhage "17" the caller gets -3 and the stored bean's msg, and the activity
                // stays open, while "18" returns the updated login JSON and closes.
                Delegate.listener.onFailure(-3, bean.getMsg());
            }
        }
    }

    @Override
    public void verifyViewFailed(Integer code, String failedMsg) {
        // Failures go to both the listener and a toast, and the screen stays open so the user can
        // submit again.
        Delegate.listener.onFailure(code, failedMsg);
        ToastUtils.showToast(this, failedMsg);
    }

    @Override
    public void showAppInfo(String appKey, String appId) {
        // Only appKey is shown, and appId is ignored.
        ToastUtils.showToast(this, appKey);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches attachView in initData.
        verifyServiceImpl.detachView();
    }
}
