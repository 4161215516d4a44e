/*
 * Runs a password-reset screen where the user enters a phone number, a new password and an SMS
 * code, requests the code from the server, then posts all three to reset the password. getSms
 * sends the code request. When the parsed reply has status 1, it starts a 60-second countdown,
 * kept in the timer field, that disables the request button. onClick handles the back icon, the
 * code request and the final submit, and onDestroy stops any running countdown. Both network calls
 * are asynchronous and report each outcome through a toast, whether it comes from the server or
 * from a thrown exception.
 */
package com.sydenex.qhlibrary.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.SmsServiceBean;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.RegexUtils;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.StringUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

public class SdkLostPwdActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivLostPwdBack;
    private EditText etLostPwdTel;
    private EditText etLostPwdSmsCode;
    private EditText etLostPwdNewPwd;
    private TextView tvLostPwdGetSmsCode;
    private TextView btnLostPwdChange;
    /**
     * Holds the countdown from the latest successful code request. It stays null until one
     * succeeds and is read by onDestroy to stop it.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by resource name at run time. Each name must match a
        // packaged resource, or findViewById returns null and the setOnClickListener calls below
        // throw.
        setContentView(ResourceUtils.getLayoutIdByName("activity_sdk_lost_pwd"));

        etLostPwdTel = findViewById(ResourceUtils.getIdByName("etLostPwdTel"));
        etLostPwdSmsCode = findViewById(ResourceUtils.getIdByName("etLostPwdSmsCode"));
        etLostPwdNewPwd = findViewById(ResourceUtils.getIdByName("etLostPwdNewPwd"));
        tvLostPwdGetSmsCode = findViewById(ResourceUtils.getIdByName("tvLostPwdGetSmsCode"));
        btnLostPwdChange = findViewById(ResourceUtils.getIdByName("btnLostPwdChange"));

        ivLostPwdBack = findViewById(ResourceUtils.getIdByName("ivLostPwdBack"));
        ivLostPwdBack.setOnClickListener(this);

        tvLostPwdGetSmsCode.setOnClickListener(this);
        btnLostPwdChange.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name again on every click and compared with the clicked view. A
        // click on any other view does nothing.
        int id = v.getId();
        if (id == ResourceUtils.getIdByName("tvLostPwdGetSmsCode")) getSms();
        else if (id == ResourceUtils.getIdByName("ivLostPwdBack")) finish();
        else if (id == ResourceUtils.getIdByName("btnLostPwdChange")) {
            String newPwd = etLostPwdNewPwd.getText().toString().trim();
            String smsCode = etLostPwdSmsCode.getText().toString().trim();
            String tel = etLostPwdTel.getText().toString().trim();

            // This check runs before the completeness check, so an empty password field gets the
            // short-password toast. For example, a field holding ' 12345 ' trims to length 5 and
            // stops here.
            if (newPwd.length() < 6) {
                ToastUtils.showToast(this, "密码不能小于6位数");
                return;
            }

            // Only passwords of six or more characters reach this point, so in practice this
            // catches an empty code or phone number.
            if (StringUtils.isEmpty(newPwd) || StringUtils.isEmpty(smsCode) || StringUtils.isEmpty(tel)) {
                ToastUtils.showToast(this, "请确认是否填写全部数据");
                return;
            }

            Kalle.post("https://m.paysite.example/Api/api/cmd/setPwd.html")
                    .param("tel", tel)
                    .param("vcode", smsCode)
                    .param("pwd", newPwd)
                    .perform(new SimpleCallback<String>() {
                        @Override
                        public void onResponse(SimpleResponse<String, String> response) {
                            // isSucceed separates a usable HTTP reply from a failed one, and
                            // failures toast response.failed(). Status 1 in the parsed
                            // SmsServiceBean means the reset took effect, so the server message is
                            // shown and the screen closes. Thrown errors arrive in onException
                            // instead.
                            if (response.isSucceed()) {
                                SmsServiceBean smsServiceBean = GsonUtils.fromJson(response.succeed(), SmsServiceBean.class);
                                if (smsServiceBean.getStatus() == 1) {
                                    ToastUtils.showToast(SdkLostPwdActivity.this, smsServiceBean.getMsg());
                                    SdkLostPwdActivity.this.finish();
                                } else {
                                    ToastUtils.showToast(SdkLostPwdActivity.this, smsServiceBean.getMsg());
                                }
                            } else ToastUtils.showToast(SdkLostPwdActivity.this, response.failed());

                        }

                        @Override
                        public void onException(Exception e) {
                            ToastUtils.showToast(SdkLostPwdActivity.this, e.toString());
                        }
                    });

        }
    }

    /**
     * The phone must pass the exact-mobile check, and the new password must already be at least
     * six characters because it is sent with the code request.
     */
    private void getSms() {
        String tel = etLostPwdTel.getText().toString().trim();
        String newPwd = etLostPwdNewPwd.getText().toString().trim();

        if (RegexUtils.isMobileExact(tel, null)) {

            if (newPwd.length() < 6) {
                ToastUtils.showToast(this, "请填入密码并且密码不能小于6位!");
                return;
            }

            Kalle.post("https://m.paysite.example/Api/api/cmd/getSmsCode.html")
                    .param("tel", tel)
                    .param("pwd", newPwd)
                    .param("type", "2")//2 为获取修改密码验证码
                    .perform(new SimpleCallback<String>() {
                        @Override
                        public void onResponse(SimpleResponse<String, String> response) {
                            if (response.isSucceed()) {
                                SmsServiceBean smsServiceBean = GsonUtils.fromJson(response.succeed(), SmsServiceBean.class);
                                if (smsServiceBean.getStatus() == 1) {
                                    // The countdown runs 60000 ms with 1000 ms ticks. Each tick
                                    // disables the button and shows the whole seconds left; for
                                    // example, 42500 ms left shows '42S' because the division
                                    // truncates. onFinish re-enables the button with a retry
                                    // label.
                                    timer = new CountDownTimer(60000, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            tvLostPwdGetSmsCode.setEnabled(false);
                                            tvLostPwdGetSmsCode.setText((millisUntilFinished / 1000) + "S");
                                        }

                                        @Override
                                        public void onFinish() {
                                            tvLostPwdGetSmsCode.setEnabled(true);
                                            tvLostPwdGetSmsCode.setText("重新获取");
                                        }
                                    };
                                    timer.start();

                                } else {
                                    ToastUtils.showToast(SdkLostPwdActivity.this, "发送短信失败 : " + smsServiceBean.getMsg());
                                }

                            } else {
                                ToastUtils.showToast(SdkLostPwdActivity.this, "发送短信失败 : " + response.failed());
                            }

                        }

                        @Override
                        public void onException(Exception e) {
                            ToastUtils.showToast(SdkLostPwdActivity.this, "发送短信失败 : " + e.toString());
                        }
                    });


        } else ToastUtils.showToast(this, "请输入正确的手机号");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a countdown that would otherwise keep updating this screen's views after it is
        // destroyed. The null check covers the case where no code request ever succeeded.
        if (timer != null) {
            timer.cancel();
        }
    }

}
