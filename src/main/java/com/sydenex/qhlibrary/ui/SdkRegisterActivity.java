/*
 * Registration screen with two modes, account plus password or phone number plus SMS code,
 * switched by one link and tracked in REGISTER_TAG. The register button checks the privacy box
 * when the SDK shows it, validates the fields for the current mode and hands a request bean to the
 * matching service. That service reports back through the RegisterView or SmsRegisterView
 * callbacks. Both success callbacks store uid, token and the raw login JSON in SPUtils, close the
 * login screen, start sdkVerify and finish, while failures go to the register notifier and then
 * Delegate.listener. The SMS code request is made directly with Kalle and drives a 60-second
 * countdown on the code button.
 */
package com.sydenex.qhlibrary.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.LoginBean;
import com.sydenex.qhlibrary.bean.LoginCallBean;
import com.sydenex.qhlibrary.bean.SmsRegisterBean;
import com.sydenex.qhlibrary.bean.SmsServiceBean;
import com.sydenex.qhlibrary.call.Delegate;
import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.service.impl.RegisterServiceImpl;
import com.sydenex.qhlibrary.service.impl.SmsRegisterServiceImpl;
import com.sydenex.qhlibrary.utils.ActivityUtils;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.RegexUtils;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.SPUtils;
import com.sydenex.qhlibrary.utils.StringUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.sydenex.qhlibrary.view.RegisterView;
import com.sydenex.qhlibrary.view.SmsRegisterView;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 注册界面
 *
 */

public class SdkRegisterActivity extends BaseActivity implements RegisterView, View.OnClickListener, SmsRegisterView {
    /**
     * Mode values compared with REGISTER_TAG; 1 also matches the default of the LOGIN_TAG extra,
     * so a missing extra opens the account form.
     */
    private final Integer REGISTER_ACCOUNT_TAG = 1;
    private final Integer REGISTER_TEL_TAG = 2;

    EditText etInputRegisterAccountNumber;
    EditText etInputRegisterPassword;
    ImageView ivBack;
    TextView tvRegisterTitle;
    TextView tvRegisterGetSmS;
    EditText etInputCheckRegisterPassword;
    TextView tvRegister;
    TextView tvTelAdd;
    CheckBox cbRegisterYs;
    TextView tvRegisterYs;
    LinearLayout llRegisterYs;

    /**
     * Current form mode, null until onCreate calls setAccountUI or setTelUI; onClick reads it, so
     * one of those setters must run before any click is handled.
     */
    private Integer REGISTER_TAG;
    private RegisterServiceImpl registerServiceImp;
    private SmsRegisterServiceImpl smsRegisterServiceImp;
    /**
     * Game id from the "gid" extra, null when the extra is absent; it is passed unchanged into
     * both request beans and into sdkVerify.
     */
    private String gid;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("activity_sdk_register"));

        // Only the value 1 selects the account form; every other value, such as 2, selects the
        // phone form.
        int tag = getIntent().getIntExtra("LOGIN_TAG", 1);

        gid = getIntent().getStringExtra("gid");

        etInputRegisterAccountNumber = findViewById(ResourceUtils
                .getIdByName("etInputRegisterAccountNumber"));
        etInputRegisterPassword = findViewById(ResourceUtils
                .getIdByName("etInputRegisterPassword"));
        etInputCheckRegisterPassword = findViewById(ResourceUtils
                .getIdByName("etInputCheckRegisterPassword"));
        tvRegister = findViewById(ResourceUtils.getIdByName("tvRegister"));
        tvTelAdd = findViewById(ResourceUtils.getIdByName("tvTelAdd"));
        tvRegisterTitle = findViewById(ResourceUtils.getIdByName("tvRegisterTitle"));
        tvRegisterGetSmS = findViewById(ResourceUtils.getIdByName("tvRegisterGetSmS"));
        ivBack = findViewById(ResourceUtils.getIdByName("ivRegisterBack"));
        cbRegisterYs = findViewById(ResourceUtils.getIdByName("cbRegisterYs"));
        tvRegisterYs = findViewById(ResourceUtils.getIdByName("tvRegisterYs"));
        llRegisterYs = findViewById(ResourceUtils.getIdByName("llRegisterYs"));

        tvRegister.setOnClickListener(this);
        tvRegisterGetSmS.setOnClickListener(this);
        tvTelAdd.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        cbRegisterYs.setOnClickListener(this);
        tvRegisterYs.setOnClickListener(this);

        // When the privacy row is shown it starts unchecked, so the user must tick it before
        // onClick will submit anything.
        if (GameSdkLogic.getInstance().showys == 1) {
            llRegisterYs.setVisibility(View.VISIBLE);
            cbRegisterYs.setChecked(false);
        } else {
            llRegisterYs.setVisibility(View.GONE);
        }

        if (tag == 1) {
            setAccountUI();
        } else {
            setTelUI();
        }
        // The services are created after the form is set up; nothing calls them before a click,
        // and onDestroy detaches both.
        initData();
    }

    private void initData() {
        registerServiceImp = new RegisterServiceImpl();
        registerServiceImp.attachView(this);
        smsRegisterServiceImp = new SmsRegisterServiceImpl();
        smsRegisterServiceImp.attachView(this);
    }

    @Override
    public void showAppInfo(String message, String code) {
        ToastUtils.showToast(this, message);
    }

    @Override
    public void smsRegisterSuccess(String loginBeanJson) {
        // 手机注册成功接口回调
        GameSdkLogic.getInstance().getRegisterNotifier().onSuccess("sms", loginBeanJson);

        // The login screen is closed as well as this one, so on success both the registration and
        // login screens go away.
        ActivityUtils.finishSingleActivityByClass(SdkLoginActivity.class);

        // Parsed after the notifier has already received the raw JSON; the uid and token from this
        // bean are what SPUtils and sdkVerify receive.
        LoginCallBean bean = GsonUtils.fromJson(loginBeanJson, LoginCallBean.class);

        SPUtils.getInstance().put("qh_uid", bean.getUid());
        SPUtils.getInstance().put("qh_token", bean.getToken());

        SPUtils.getInstance().put("loginCallBackBean", loginBeanJson);

        GameSdkLogic.getInstance().sdkVerify(this, gid, bean.getUid(), Delegate.listener);

        finish();
    }

    @Override
    public void smsRegisterFailed(Integer status, String info) {
        // The screen stays open on failure so the input can be corrected; registerFailed uses the
        // same order, notifier first and then Delegate.listener.
        GameSdkLogic.getInstance().getRegisterNotifier().onFailure();
        Delegate.listener.onFailure(status, info);
    }

    @Override
    public void registerSuccess(String loginBeanJson) {
        // 账号注册成功接口回调
        GameSdkLogic.getInstance().getRegisterNotifier().onSuccess("qh", loginBeanJson);

        // Only account registration records the privacy acceptance in qh_check_ys; the SMS path
        // writes no such flag.
        SPUtils.getInstance().put("qh_check_ys", 1);

        ActivityUtils.finishSingleActivityByClass(SdkLoginActivity.class);

        LoginCallBean bean = GsonUtils.fromJson(loginBeanJson, LoginCallBean.class);

        SPUtils.getInstance().put("qh_uid", bean.getUid());
        SPUtils.getInstance().put("qh_token", bean.getToken());

        SPUtils.getInstance().put("loginCallBackBean", loginBeanJson);

        GameSdkLogic.getInstance().sdkVerify(this, gid, bean.getUid(), Delegate.listener);

        finish();
    }

    @Override
    public void registerFailed(Integer code, String message) {
        GameSdkLogic.getInstance().getRegisterNotifier().onFailure();
        Delegate.listener.onFailure(code, message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerServiceImp.detachView();
        smsRegisterServiceImp.detachView();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // The privacy gate applies only when showys is 1; otherwise the button submits at once. In
        // both branches a REGISTER_TAG that is neither 1 nor 2 does nothing.
        if (v.getId() == ResourceUtils.getIdByName("tvRegister")) {
            if (GameSdkLogic.getInstance().showys == 1) {
                if (cbRegisterYs.isChecked()) {
                    if (REGISTER_TAG.equals(REGISTER_ACCOUNT_TAG)) {
                        registerAccount();
                    } else if (REGISTER_TAG.equals(REGISTER_TEL_TAG)) {
                        registerSms();
                    }
                } else {
                    ToastUtils.showToast(SdkRegisterActivity.this, "请阅读并同意隐私协议");
                }
            } else {
                if (REGISTER_TAG.equals(REGISTER_ACCOUNT_TAG)) {
                    registerAccount();
                } else if (REGISTER_TAG.equals(REGISTER_TEL_TAG)) {
                    registerSms();
                }
            }
        } else if (v.getId() == ResourceUtils.getIdByName("tvTelAdd")) {
            // Toggles between the two forms; each setter clears the inputs, so typed values are
            // lost on switching.
            if (REGISTER_TAG == REGISTER_ACCOUNT_TAG) {
                setTelUI();
            } else if (REGISTER_TAG == REGISTER_TEL_TAG) {
                setAccountUI();
            }
        } else if (v.getId() == ResourceUtils.getIdByName("tvRegisterGetSmS")) {
            getSms();
        } else if (v.getId() == ResourceUtils.getIdByName("ivRegisterBack")) {
            finish();
        } else if (v.getId() == ResourceUtils.getIdByName("tvRegisterYs")) {
            startActivity(SdkAgreementActivity.class);
        }

    }

    /**
     * In phone mode the account field holds the number and the confirm field holds the SMS code,
     * so pass2 is the code and pass is the password. The code only has to be non-empty, while the
     * password must be 6 to 20 characters. The number must be 6 to 30 characters and then pass
     * RegexUtils.isMobileExact, so an 11-digit number clears the length check and the regex
     * decides.
     */
    private void registerSms() {
        String pass = etInputRegisterPassword.getText().toString().trim();
        String pass2 = etInputCheckRegisterPassword.getText().toString().trim();
        String account = etInputRegisterAccountNumber.getText().toString().trim();
        if (StringUtils.isEmpty(account) || StringUtils.isEmpty(pass2)) {
            ToastUtils.showToast(this, "全部信息不能为空");
        } else if (StringUtils.length(account) < 6 || StringUtils.length(account) > 30 || StringUtils.length(pass) < 6 || StringUtils.length(pass) > 20) {
            ToastUtils.showToast(this, "用户名只能6-30位,密码6-20位");
        } else {
            if (RegexUtils.isMobileExact(account, null)) {
                smsRegisterServiceImp.smsRegister(new SmsRegisterBean(pass2, pass, account, gid), this);
            } else {
                ToastUtils.showToast(this, "请填写正确的手机号");
            }
        }
    }

    /**
     * Emptiness is checked on the account and the confirm field, and length only on the confirm
     * field; the password itself is covered by the equality step. For example, pass "" and pass2
     * "abcdef" get through both length checks and are stopped as inconsistent.
     */
    private void registerAccount() {
        String pass = etInputRegisterPassword.getText().toString().trim();
        String pass2 = etInputCheckRegisterPassword.getText().toString().trim();
        String account = etInputRegisterAccountNumber.getText().toString().trim();
        if (StringUtils.isEmpty(account) || StringUtils.isEmpty(pass2)) {
            ToastUtils.showToast(this,"账号密码不能为空");
        } else if (StringUtils.length(account) < 6 || StringUtils.length(account) > 30 || StringUtils.length(pass2) < 6 || StringUtils.length(pass2) > 20) {
            ToastUtils.showToast(this, "用户名只能6-30位,密码6-20位");
        } else if (!StringUtils.equals(pass, pass2)) {
            ToastUtils.showToast(this, getString(ResourceUtils.getStringIdByName("qh_password_inconsistency")));
        } else {
            // Any single listed ASCII or full-width symbol anywhere in the account rejects it,
            // because find() looks for one match. "player_01" is accepted since underscore is not
            // listed, while "a.b" is rejected because a dot is literal inside the brackets.
            String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(account);
            boolean hasSpecialChar = m.find();
            if (hasSpecialChar) {
                ToastUtils.showToast(this, "用户名不能包含特殊符号");
            } else {
                registerServiceImp.register(new LoginBean(account, pass2, gid, 0), this);
            }
        }
    }

    /**
     * Reads the number from the account field, so it only works when that field holds a phone
     * number; an invalid number shows a toast and sends no request.
     */
    private void getSms() {
        String phone = etInputRegisterAccountNumber.getText().toString().trim();
        if (RegexUtils.isMobileExact(phone, null)) {
            // Kalle runs the callback later. The countdown starts only when the response succeeds
            // and its JSON status equals 1; every other outcome shows a toast with the server
            // message, the failure body or the exception.
            Kalle.get("http://m.sdk.example/Api/api/cmd/getSmsCode.html").param("tel", phone).param("type", "7").perform(new SimpleCallback<String>() {
                @Override
                public void onResponse(SimpleResponse<String, String> response) {
                    if (response.isSucceed()) {
                        SmsServiceBean bean = GsonUtils.fromJson(response.succeed(), SmsServiceBean.class);
                        if (bean.getStatus() == 1) {
                            // 60秒倒计时后可重新获取验证码
                            timer = new CountDownTimer(60000L, 1000L) {
                                @Override
                                public void onTick(long millis) {
                                    tvRegisterGetSmS.setEnabled(false);
                                    tvRegisterGetSmS.setText((millis / 1000) + "S");
                                }

                                @Override
                                public void onFinish() {
                                    tvRegisterGetSmS.setEnabled(true);
                                    tvRegisterGetSmS.setText("重新获取");
                                }
                            }.start();
                            return;
                        }
                        ToastUtils.showToast(SdkRegisterActivity.this, "发送短信失败 : " + bean.getMsg());
                        return;
                    }
                    ToastUtils.showToast(SdkRegisterActivity.this, "发送短信失败 : " + response.failed());
                }

                @Override
                public void onException(Exception e) {
                    ToastUtils.showToast(SdkRegisterActivity.this, "发送短信失败 : " + e.toString());
                }
            });
        } else {
            ToastUtils.showToast(this, "请输入正确的手机号");
        }
    }

    /**
     * Clears all three fields and restores plain text input on the account field and password
     * input on the confirm field, undoing what setTelUI set. It then hides the SMS button and
     * relabels the switch link for the other mode.
     */
    private void setAccountUI() {
        etInputRegisterAccountNumber.setText("");
        etInputCheckRegisterPassword.setText("");
        etInputRegisterPassword.setText("");
        etInputRegisterAccountNumber.setHint("请设置账户名");
        etInputRegisterAccountNumber.setInputType(InputType.TYPE_CLASS_TEXT);
        tvRegisterGetSmS.setVisibility(View.GONE);
        // setCompoundDrawables draws nothing unless bounds are set, so each icon gets bounds from
        // its minimum size first.
        Drawable drawable = getResources().getDrawable(ResourceUtils.getMipmapIdByName("qh_user"));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        etInputRegisterAccountNumber.setCompoundDrawables(drawable, null, null, null);

        Drawable checkDrawable = getResources().getDrawable(ResourceUtils.getMipmapIdByName("password"));
        checkDrawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        etInputCheckRegisterPassword.setCompoundDrawables(checkDrawable, null, null, null);

        etInputCheckRegisterPassword.setHint("请确认密码");
        etInputCheckRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        tvTelAdd.setText("手机注册");
        tvRegisterTitle.setText("账户注册");
        REGISTER_TAG = REGISTER_ACCOUNT_TAG;
    }

    /**
     * Sets phone input on the account field and numeric input on the confirm field, which now
     * takes the SMS code, then shows the code button with its initial text. It finally sets
     * REGISTER_TAG to phone mode, which onClick uses to choose registerSms.
     */
    private void setTelUI() {

        Drawable drawable = getResources().getDrawable(ResourceUtils.getMipmapIdByName("user_name"));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        etInputRegisterAccountNumber.setCompoundDrawables(drawable, null, null, null);
        Drawable checkDrawable = getResources().getDrawable(ResourceUtils.getMipmapIdByName("qh_message"));
        checkDrawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        etInputCheckRegisterPassword.setCompoundDrawables(checkDrawable, null, null, null);

        etInputRegisterAccountNumber.setText("");
        etInputRegisterPassword.setText("");
        etInputRegisterAccountNumber.setHint("请输入手机号码");
        etInputRegisterAccountNumber.setInputType(InputType.TYPE_CLASS_PHONE);
        tvRegisterGetSmS.setVisibility(View.VISIBLE);
        etInputCheckRegisterPassword.setText("");
        etInputCheckRegisterPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
        etInputCheckRegisterPassword.setHint("短信验证码");
        tvRegisterGetSmS.setText("获取验证码");

        tvTelAdd.setText("账号注册");
        tvRegisterTitle.setText("手机注册");
        REGISTER_TAG = REGISTER_TEL_TAG;
    }
}
