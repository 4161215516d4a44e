/*
 * Password-change screen: onClick checks that the old password, new password and confirmation are
 * all filled and that the two new values match, then passes the old and new passwords to
 * UpdataPwdServiceImpl, which answers through the UpdataPwdView callbacks. On success the
 * quick-login screen is closed, the cached login is cleared and the login screen is opened with
 * the same game id. On failure only a toast is shown and the screen stays open.
 */
package com.sydenex.qhlibrary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.service.impl.UpdataPwdServiceImpl;
import com.sydenex.qhlibrary.utils.ActivityUtils;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.SPUtils;
import com.sydenex.qhlibrary.utils.StringUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.sydenex.qhlibrary.view.UpdataPwdView;

/*
 * 修改密码界面
 *
 */
public class SdkUpdataPwdActivity extends BaseActivity implements UpdataPwdView,View.OnClickListener {

    /**
     * The field named for an account number supplies the old password in onClick.
     */
    EditText etInputUpdataAccountNumber;
    EditText etInputUpdataPassword;
    EditText etInputCheckUpdataPassword;
    TextView tvUpdataRegister;
    ImageView ivBack;

    private UpdataPwdServiceImpl updataPwdServiceImp;
    private String gid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("activity_sdk_updata_pwd"));

        // Read from "qh_gid" and only forwarded to SdkLoginActivity after success; null when the
        // extra is absent.
        gid = getIntent().getStringExtra("qh_gid");

        etInputUpdataAccountNumber = findViewById(ResourceUtils
                .getIdByName("etInputUpdataAccountNumber"));
        etInputUpdataPassword = findViewById(ResourceUtils
                .getIdByName("etInputUpdataPassword"));
        etInputCheckUpdataPassword = findViewById(ResourceUtils
                .getIdByName("etInputCheckUpdataPassword"));
        tvUpdataRegister = findViewById(ResourceUtils.getIdByName("tvUpdataRegister"));
        ivBack = findViewById(ResourceUtils.getIdByName("ivUpdataBack"));

        tvUpdataRegister.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        initData();
    }

    private void initData() {
        updataPwdServiceImp = new UpdataPwdServiceImpl();
        updataPwdServiceImp.attachView(this);
    }
    @Override
    public void showAppInfo(String message, String code) {
        ToastUtils.showToast(this,message);
    }

    @Override
    public void updataPwdSuccess(String resultJson) {
        ActivityUtils.finishSingleActivityByClass(SdkQuickLoginActivity.class);
        // The cache key is itself a string resource, so the stored login is overwritten with an
        // empty string under whatever name that resource resolves to.
        SPUtils.getInstance().put(getString(ResourceUtils.getStringIdByName("qh_login_cache")),"");
        Intent intent = new Intent(this,SdkLoginActivity.class);
        intent.putExtra("qh_gid",gid);
        startActivity(intent);
        ToastUtils.showToast(this,"密码修改成功,请重新登陆");
        finish();
    }

    @Override
    public void updataPwdFailed(Integer status, String info) {
        ToastUtils.showToast(this,info);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the view attached in initData.
        updataPwdServiceImp.detachView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getIdByName("tvUpdataRegister")) {
            String pass = etInputUpdataPassword.getText().toString().trim();
            String pass2 = etInputCheckUpdataPassword.getText().toString().trim();
            String oldPwd = etInputUpdataAccountNumber.getText().toString().trim();

            // Values are trimmed before the checks, so a field of only spaces counts as empty; no
            // length rule is applied here, unlike in registration.
            if (StringUtils.isEmpty(pass) || StringUtils.isEmpty(oldPwd) || StringUtils.isEmpty(pass2)) {
                ToastUtils.showToast(this, "请确认是否填写全部数据");
            } else {
                if (StringUtils.equals(pass, pass2)) {
                    // pass2 is used only for the match check and is not sent.
                    updataPwdServiceImp.updataPwd(oldPwd,pass,this);
                }else{
                    ToastUtils.showToast(this, getString(ResourceUtils.getStringIdByName("qh_password_inconsistency")));
                }
            }
        } else if (v.getId() == ResourceUtils.getIdByName("ivUpdataBack")) {
            finish();
        }
    }
}
