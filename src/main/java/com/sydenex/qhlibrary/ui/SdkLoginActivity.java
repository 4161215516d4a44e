/*
 * Runs the game centre login screen, which switches between account login and phone login
 * (LOGIN_TAG 1 or 2) and sends the typed credentials plus gid through LoginServiceImpl. Results
 * return through loginSuccess and loginFailed. The age value in the response decides the next
 * step: go to SdkQuickLoginActivity, report success directly, start identity verification through
 * sdkVerify, or report failure. When showys is 1, a privacy checkbox must be ticked before a login
 * request is sent, and its state is remembered under "qh_check_ys". Each cancel path reports code
 * 60001 to Delegate.listener.
 */
package com.sydenex.qhlibrary.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.LoginBean;
import com.sydenex.qhlibrary.bean.LoginCallXhBean;
import com.sydenex.qhlibrary.call.Delegate;
import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.service.impl.LoginServiceImpl;
import com.sydenex.qhlibrary.service.impl.QuickLoginServiceImpl;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.SPUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.sydenex.qhlibrary.view.LoginView;

/**
 * 游戏中心登录界面
 */
public class SdkLoginActivity extends BaseActivity implements LoginView, View.OnClickListener {
    EditText etInputAccountNumber;
    EditText etInputPassword;
    Button btnRegister;
    Button btnQuickLogin;
    Button btnLoading;
    TextView tvTitle;
    TextView tvLoginLostPwd;
    ImageView ivBack;
    ImageView ivQhAgreement;
    TextView btnLoginTel;
    CheckBox cbYs;
    LinearLayout llYs;
    TextView tvYs;
    private LoginServiceImpl loginPresenterImp;
    /**
     * Mode values are 1 and 2, which autobox to cached Integer instances, so the == comparisons
     * against LOGIN_TAG in onClick match; values outside the cached range would make those
     * comparisons fail.
     */
    private final Integer LOGIN_ACCOUNT_TAG = 1;
    private final Integer LOGIN_TEL_TAG = 2;
    private Integer LOGIN_TAG;
    private QuickLoginServiceImpl quickLoginServiceImpl;
    /**
     * Read once from GameSdkLogic and passed on to LoginBean, the register screen, the quick login
     * screen and sdkVerify.
     */
    private String gid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("activity_sdk_login"));
        gid = GameSdkLogic.getInstance().gid;

        tvTitle = findViewById(ResourceUtils.getIdByName("tvLoginTitle"));
        tvLoginLostPwd = findViewById(ResourceUtils.getIdByName("tvLoginLostPwd"));
        etInputAccountNumber = findViewById(ResourceUtils.getIdByName("etLoginInputAccountNumber"));
        etInputPassword = findViewById(ResourceUtils.getIdByName("etLoginInputPassword"));
        btnLoading = findViewById(ResourceUtils.getIdByName("btnLoginLoading"));
        btnRegister = findViewById(ResourceUtils.getIdByName("btnLoginRegister"));
        btnQuickLogin = findViewById(ResourceUtils.getIdByName("btnQuickLogin"));
        ivBack = findViewById(ResourceUtils.getIdByName("ivLoginBack"));
        ivQhAgreement = findViewById(ResourceUtils.getIdByName("ivQhAgreement"));
        btnLoginTel = findViewById(ResourceUtils.getIdByName("btnLoginTel"));
        cbYs = findViewById(ResourceUtils.getIdByName("cbYs"));
        tvYs = findViewById(ResourceUtils.getIdByName("tvYs"));
        llYs = findViewById(ResourceUtils.getIdByName("llYs"));
        // The screen always opens in account mode.
        LOGIN_TAG = LOGIN_ACCOUNT_TAG;

        if (GameSdkLogic.getInstance().showys == 1) {
            llYs.setVisibility(View.VISIBLE);
            // A stored 1, written after any successful login, pre-ticks the box on later visits.
            if (SPUtils.getInstance().getInt("qh_check_ys", -1) == 1) {
                cbYs.setChecked(true);
            } else {
                cbYs.setChecked(false);
            }
        } else {
            llYs.setVisibility(View.GONE);
        }

        btnLoading.setOnClickListener(this);
        btnQuickLogin.setOnClickListener(this);
        tvLoginLostPwd.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnLoginTel.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivQhAgreement.setOnClickListener(this);
        cbYs.setOnClickListener(this);
        tvYs.setOnClickListener(this);
        // 一键登录按钮隐藏
        btnQuickLogin.setVisibility(View.GONE);
        initData();
    }


    private void initData() {
        loginPresenterImp = new LoginServiceImpl();
        quickLoginServiceImpl = new QuickLoginServiceImpl();
        loginPresenterImp.attachView(this);
        quickLoginServiceImpl.attachView(this);
    }

    @Override
    public void loginSuccess(String loginBeanJson) {
        // Recorded before the age check, so every successful response marks the agreement as
        // accepted.
        SPUtils.getInstance().put("qh_check_ys", 1);
        LoginCallXhBean loginCallXhBean = GsonUtils.fromJson(loginBeanJson, LoginCallXhBean.class);
        // qhage selects the path: 18 or more continues login, -1 sends the user to verification,
        // and any other value, such as 12, is reported as failure -3 with the server's msg.
        if (loginCallXhBean.getQhage()>=18){
            // A non-empty xhdata list saves the full JSON and the main uid under resource-named
            // keys and opens SdkQuickLoginActivity with gid and upi; the listener is not called on
            // this path.
            if (loginCallXhBean.getXhdata() != null && loginCallXhBean.getXhdata().size() > 0) {
                SPUtils.getInstance().put(getResources().getString(ResourceUtils.getStringIdByName("qh_login_cache")), loginBeanJson);
                SPUtils.getInstance().put(getResources().getString(ResourceUtils.getStringIdByName("qh_main_uid")), loginCallXhBean.getUid());
                Intent intent = new Intent(SdkLoginActivity.this, SdkQuickLoginActivity.class);
                intent.putExtra("qh_gid", gid);
                intent.putExtra("qh_upi", loginCallXhBean.getUpi());
                startActivity(intent);
                finish();
            } else {
                // Direct path: uid and token are stored, scheduleTimeout receives uid, upi and uid
                // again, and only then does the listener get the full JSON.
                SPUtils.getInstance().put(getResources().getString(ResourceUtils.getStringIdByName("qh_main_uid")), loginCallXhBean.getUid());
                SPUtils.getInstance().put("qh_uid", loginCallXhBean.getUid());
                SPUtils.getInstance().put("qh_token", loginCallXhBean.getToken());
                GameSdkLogic.getInstance().scheduleTimeout(loginCallXhBean.getUid(), loginCallXhBean.getUpi(), loginCallXhBean.getUid());
                Delegate.listener.onSuccess(loginBeanJson);
                finish();
            }
        }else if (loginCallXhBean.getQhage() == -1){
            // The raw JSON is kept under "loginCallBackBean" before verification starts, so it
            // remains available after this screen closes.
            SPUtils.getInstance().put("loginCallBackBean",loginBeanJson);
            GameSdkLogic.getInstance().sdkVerify(SdkLoginActivity.this,gid,loginCallXhBean.getUid(),Delegate.listener);
            finish();
        }else {
            // Code -3 is not 800, so loginFailed forwards it to listener.onFailure.
            loginFailed(-3,loginCallXhBean.getMsg());
            finish();
        }
    }

    @Override
    public void loginFailed(Integer code, String msg) {
        // Code 800 starts verification with msg in the argument slot that the success path fills
        // with uid, then closes the screen. Other codes are only forwarded, so the screen stays
        // open unless the caller finishes it.
        if (code == 800) {
            GameSdkLogic.getInstance().sdkVerify(SdkLoginActivity.this, gid, msg, Delegate.listener);
            finish();
        } else {
            Delegate.listener.onFailure(code, msg);
        }
    }

    @Override
    public void showAppInfo(String appName, String appVersion) {
        ToastUtils.showToast(this, appName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginPresenterImp.detachView();
        quickLoginServiceImpl.detachView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled on ACTION_DOWN: cancel 60001 is reported and the screen closes. Returning true
        // consumes the event so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            loginFailed(60001, "登录取消");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getIdByName("btnLoginLoading")) {
            String number = etInputAccountNumber.getText().toString().trim();
            String password = etInputPassword.getText().toString().trim();
            // The current mode travels in the bean, so the same two fields act as account and
            // password or as phone and password.
            LoginBean loginBean = new LoginBean(number, password, gid,LOGIN_TAG);
            // 需勾选隐私协议后才能登录
            if (GameSdkLogic.getInstance().showys == 1) {
                // If the box is not ticked, only a toast is shown and no request is made.
                if (cbYs.isChecked()) {
                    loginPresenterImp.login(loginBean,this);
                } else {
                    ToastUtils.showToast(this, "请阅读并同意隐私协议");
                }

            } else {
                loginPresenterImp.login(loginBean,this);
            }

        } else if (id == ResourceUtils.getIdByName("btnLoginRegister")) {
            Intent intent = new Intent(this, SdkRegisterActivity.class);
            // The register screen receives the current mode and gid.
            intent.putExtra("LOGIN_TAG", LOGIN_TAG);
            intent.putExtra("gid",gid);
            startActivity(intent);
        } else if (id == ResourceUtils.getIdByName("btnQuickLogin")) {
            // 快速登录
        } else if (id == ResourceUtils.getIdByName("ivLoginBack")) {
            loginFailed(60001, "登录取消");
            finish();
        } else if (id == ResourceUtils.getIdByName("tvLoginLostPwd")) {
            // 忘记密码
            startActivity(SdkLostPwdActivity.class);
        } else if (id == ResourceUtils.getIdByName("btnLoginTel")) {
            // Each press flips between the two modes.
            if (LOGIN_TAG == LOGIN_ACCOUNT_TAG) {
                setTelUI();
            } else if (LOGIN_TAG == LOGIN_TEL_TAG) {
                setAccountUI();
            }
        } else if (id == ResourceUtils.getIdByName("ivQhAgreement")) {
            startActivity(SdkAgreementActivity.class);
        } else if (id == ResourceUtils.getIdByName("tvYs")) {
            startActivity(SdkAgreementActivity.class);
        }
    }

    /**
     * 根据点击的按钮设置界面UI
     */
    private void setAccountUI() {
        // Both fields are cleared so input typed in one mode is not carried into the other.
        etInputAccountNumber.setText("");
        etInputPassword.setText("");
        etInputAccountNumber.setHint(ResourceUtils.getStringIdByName("qh_input_account_number"));
        etInputAccountNumber.setInputType(InputType.TYPE_CLASS_TEXT);
        @SuppressLint("ResourceType") Drawable drawable = getResources().getDrawable(ResourceUtils.getMipmapIdByName("qh_user"));
        // setCompoundDrawables uses the drawable's own bounds, so without this call the icon would
        // have empty bounds and not be drawn.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        etInputAccountNumber.setCompoundDrawables(drawable, null, null, null);
        btnLoginTel.setText("手机号登陆");
        LOGIN_TAG = LOGIN_ACCOUNT_TAG;
        tvTitle.setText(ResourceUtils.getStringIdByName("qh_account_load"));
    }

    private void setTelUI() {
        etInputAccountNumber.setText("");
        etInputPassword.setText("");
        etInputAccountNumber.setInputType(InputType.TYPE_CLASS_PHONE);
        @SuppressLint("ResourceType") Drawable drawable = getResources().getDrawable(ResourceUtils.getMipmapIdByName("user_name"));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        etInputAccountNumber.setCompoundDrawables(drawable, null, null, null);
        etInputAccountNumber.setHint(ResourceUtils.getStringIdByName("qh_input_tel_number"));
        btnLoginTel.setText("账号登陆");
        tvTitle.setText(ResourceUtils.getStringIdByName("qh_tel_load"));
        LOGIN_TAG = LOGIN_TEL_TAG;

    }

    /**
     * 检查包名是否存在
     */
    public boolean checkApkExist(Context context, String pkgName) {
        if (pkgName == null || "".equals(pkgName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
