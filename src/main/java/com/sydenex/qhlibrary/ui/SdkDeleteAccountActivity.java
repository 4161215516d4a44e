/*
 * Runs the account deletion screen, which asks for an account number plus either a password or an
 * SMS code, depending on whether a phone number is stored under "qh_phone". commitData hands the
 * input to DeleteAccountServiceImpl, which reports back through the DeleteAccountView callbacks
 * deleteAccountSuccess and deleteAccountFailed, and these forward to Delegate.listener. The SMS
 * code is requested directly with Kalle, and a successful send starts a 60-second countdown on the
 * send button. The service is attached in initData and detached in onDestroy, where any running
 * countdown is also cancelled.
 */
package com.sydenex.qhlibrary.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.DeleteAccountBean;
import com.sydenex.qhlibrary.bean.SmsServiceBean;
import com.sydenex.qhlibrary.call.Delegate;
import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.service.impl.DeleteAccountServiceImpl;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.RegexUtils;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.SPUtils;
import com.sydenex.qhlibrary.utils.StringUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.sydenex.qhlibrary.view.DeleteAccountView;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

public class SdkDeleteAccountActivity extends BaseActivity implements DeleteAccountView, View.OnClickListener {

    private EditText etInputDeleteAccountNumber;
    private EditText etInputDeleteAccountPassword;
    private EditText etInputDeleteAccountSms;
    private ImageView ivBack;
    private TextView tvDeleteAccountGetSmS;
    private TextView tvDeleteAccountCommit;
    private RelativeLayout rlInputDeleteAccountSms;
    /**
     * Created and attached in initData; results come back through this activity's
     * DeleteAccountView methods.
     */
    private DeleteAccountServiceImpl deleteAccountService;
    /**
     * Stays null until an SMS send succeeds, so onDestroy must null-check it before cancelling.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("activity_sdk_delete_account"));
        etInputDeleteAccountNumber = findViewById(ResourceUtils.getIdByName("etInputDeleteAccountPassword"));
        etInputDeleteAccountPassword = findViewById(ResourceUtils.getIdByName("etInputRegisterPassword"));
        etInputDeleteAccountSms = findViewById(ResourceUtils.getIdByName("etInputDeleteAccountSms"));
        tvDeleteAccountGetSmS = findViewById(ResourceUtils.getIdByName("tvDeleteAccountGetSmS"));
        tvDeleteAccountCommit = findViewById(ResourceUtils.getIdByName("tvDeleteAccountCommit"));
        rlInputDeleteAccountSms = findViewById(ResourceUtils.getIdByName("rlInputDeleteAccountSms"));
        ivBack = findViewById(ResourceUtils.getIdByName("ivDeleteAccountBack"));
        ivBack.setOnClickListener(this);
        tvDeleteAccountGetSmS.setOnClickListener(this);
        tvDeleteAccountCommit.setOnClickListener(this);
        // Runs after every view is looked up, because initData toggles visibility on
        // rlInputDeleteAccountSms and the password field.
        initData();
    }

    private void initData() {
        deleteAccountService = new DeleteAccountServiceImpl();
        deleteAccountService.attachView(this);

        // An empty stored phone means the account uses a password: the SMS row is hidden and the
        // password field shown, and otherwise the reverse. commitData repeats this check to choose
        // which field fills pwd.
        if (StringUtils.isEmpty(SPUtils.getInstance().getString("qh_phone"))) {
            //未绑定手机
            rlInputDeleteAccountSms.setVisibility(View.GONE);
            etInputDeleteAccountPassword.setVisibility(View.VISIBLE);
        }else {
            rlInputDeleteAccountSms.setVisibility(View.VISIBLE);
            etInputDeleteAccountPassword.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAppInfo(String appName, String appVersion) {

    }

    @Override
    public void deleteAccountSuccess(String loginBeanJson) {
        //注销账户成功，清理保存的用户信息
        SPUtils.getInstance().clear();
        GameSdkLogic.getInstance().getLogoutNotifier().onSuccess();
        Delegate.listener.onSuccess(loginBeanJson);
    }

    @Override
    public void deleteAccountFailed(Integer code, String msg) {
        // Also used locally with code 600 when the user backs out.
        Delegate.listener.onFailure(code,msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deleteAccountService.detachView();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name at runtime and are not compile-time constants, so an if-chain
        // is used instead of a switch.
        int id = v.getId();
        if (id == ResourceUtils.getIdByName("tvDeleteAccountGetSmS")) {
            // 获取短信
            getSms();
        } else if (id == ResourceUtils.getIdByName("tvDeleteAccountCommit")) {
            commitData();
        } else if (id == ResourceUtils.getIdByName("ivDeleteAccountBack")) {
            // Backing out is reported to the listener as failure 600 before the screen closes.
            deleteAccountFailed(600,"取消");
            finish();
        }
    }

    private void commitData() {
        String number;
        String pwd;
        // Both branches take the account from the same field; only the secret differs. With a
        // bound phone, pwd is the SMS code text, and without one it is the password text.
        if (StringUtils.isEmpty(SPUtils.getInstance().getString("qh_phone", ""))) {
            number = etInputDeleteAccountNumber.getText().toString().trim();
            pwd = etInputDeleteAccountPassword.getText().toString().trim();
        } else {
            number = etInputDeleteAccountNumber.getText().toString().trim();
            pwd = etInputDeleteAccountSms.getText().toString().trim();
        }

        DeleteAccountBean deleteAccountBean = new DeleteAccountBean();
        deleteAccountBean.setNumber(number);
        deleteAccountBean.setPwd(pwd);

        // Empty fields are sent as empty strings; nothing is checked here.
        deleteAccountService.deleteAccount(deleteAccountBean, this);
    }

    private void getSms() {
        String phone = etInputDeleteAccountNumber.getText().toString().trim();
        // The typed number must pass isMobileExact, or only a toast is shown and no request is
        // made.
        if (RegexUtils.isMobileExact(phone, null)) {
            Kalle.get("https://m.sdkhost.example/api/api/cmd/deleteUser.html").param("tel", phone).param("type", "8")
                    .perform(new SimpleCallback<String>() {
                        @Override
                        public void onResponse(SimpleResponse<String, String> response) {
                            if (response.isSucceed()) {
                                // A status of 1 in the parsed body means the code was sent; any
                                // other status shows the server's msg.
                                SmsServiceBean smsServiceBean = GsonUtils.fromJson(response.succeed(), SmsServiceBean.class);
                                if (smsServiceBean.getStatus() == 1) {
                                    // Lasts 60,000 ms and ticks every 1,000 ms. Each tick disables
                                    // the button and shows the whole seconds left, so 45,300 ms
                                    // becomes "45S" through integer division. When it finishes,
                                    // the button is re-enabled with the retry text.
                                    timer = new CountDownTimer(1000 * 60, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            tvDeleteAccountGetSmS.setEnabled(false);
                                            tvDeleteAccountGetSmS.setText("" + (millisUntilFinished / 1000) + "S");
                                        }

                                        @Override
                                        public void onFinish() {
                                            tvDeleteAccountGetSmS.setEnabled(true);
                                            tvDeleteAccountGetSmS.setText("重新获取");
                                        }
                                    }.start();
                                } else {
                                    ToastUtils.showToast(SdkDeleteAccountActivity.this, "发送短信失败 : " + smsServiceBean.getMsg());
                                }
                            } else {
                                // A response that is not a success shows the text from failed().
                                ToastUtils.showToast(SdkDeleteAccountActivity.this, "发送短信失败 : " + response.failed());
                            }
                        }

                        @Override
                        public void onException(Exception e) {
                            // A network or parsing exception is shown through its toString text.
                            ToastUtils.showToast(SdkDeleteAccountActivity.this, "发送短信失败 : " + e.toString());
                        }
                    });

        } else {
            ToastUtils.showToast(this, "请输入正确的手机号");
        }

    }
}
