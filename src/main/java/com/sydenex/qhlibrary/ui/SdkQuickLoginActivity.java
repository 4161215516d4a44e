/*
 * Shows a quick-login screen built from a login record cached in shared preferences as JSON.
 * initView reads the launch extras and wires the buttons, then initData parses the cache and
 * either shows a single login button or builds one tile per sub-account, plus an optional tile for
 * creating one. Tapping a usable tile, or creating a sub-account through addXhToCache, branches on
 * the record's qhage: 18 or more builds a LoginCallBean and sends it to QuickLoginServiceImpl, -1
 * starts real-name verification, and any other value fails. loginSuccess and loginFailed implement
 * LoginView for the attached service and report results to Delegate.listener before closing the
 * screen.
 */
package com.sydenex.qhlibrary.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.LoginCallBean;
import com.sydenex.qhlibrary.bean.LoginCallXhBean;
import com.sydenex.qhlibrary.bean.XhRegisterBean;
import com.sydenex.qhlibrary.call.Delegate;
import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.config.HttpUrlConstants;
import com.sydenex.qhlibrary.service.impl.QuickLoginServiceImpl;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.SPUtils;
import com.sydenex.qhlibrary.utils.StringUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.sydenex.qhlibrary.view.LoginView;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.yanzhenjie.kalle.simple.SimpleUrlRequest;

public class SdkQuickLoginActivity extends BaseActivity implements LoginView, View.OnClickListener {

    private TextView tvUserName;
    private TextView tvLogin;
    private TextView tvOtherLogin;
    private TextView tvChangePassword;

    private QuickLoginServiceImpl quickLoginServiceImpl;
    /**
     * gid and upi come from the qh_gid and qh_upi extras of the launching intent; gid is passed to
     * every login, verification and add-sub-account call and to the screens opened from here.
     */
    private String gid;
    private String upi;

    /**
     * Raw JSON of the cached login, loaded in initData and reloaded in loginSuccess; the plain
     * login button sends it unchanged to quickLogin.
     */
    private String loginCache;
    private LinearLayout llXhLayout;

    private String mainId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id are resolved by name at runtime through ResourceUtils, so
        // the layout must define views with these names.
        setContentView(ResourceUtils.getLayoutIdByName("activity_sdkquick_login"));

        // initView must run first, because initData writes to the views it finds and the click
        // handlers use the gid and upi it reads.
        initView();

        initData();

    }

    private void initView() {
        gid = getIntent().getStringExtra("qh_gid");
        upi = getIntent().getStringExtra("qh_upi");

        tvUserName = findViewById(ResourceUtils.getIdByName("tvQuickUserName"));
        tvLogin = findViewById(ResourceUtils.getIdByName("tvQuickLogin"));
        tvOtherLogin = findViewById(ResourceUtils.getIdByName("tvQuickOtherLogin"));
        tvChangePassword = findViewById(ResourceUtils.getIdByName("tvQuickChangePassword"));
        llXhLayout = findViewById(ResourceUtils.getIdByName("llXhLayout"));

        tvLogin.setOnClickListener(this);
        tvOtherLogin.setOnClickListener(this);
        tvChangePassword.setOnClickListener(this);

    }


    private void initData() {
        // The guard creates and attaches the service only once, so when updataUi reruns initData
        // the same instance is reused.
        if (quickLoginServiceImpl == null) {
            quickLoginServiceImpl = new QuickLoginServiceImpl();
            quickLoginServiceImpl.attachView(this);
        }

        loginCache = SPUtils.getInstance().getString(getResources().getString(ResourceUtils.getStringIdByName("qh_login_cache")), "");

        if (GameSdkLogic.getInstance().isDebug())
            Log.e("initData", loginCache);

        // With no cached login, the failure goes to the listener with code 600 and the screen
        // closes.
        if (StringUtils.isEmpty(loginCache)) {
            Delegate.listener.onFailure(600, "缓存为空");
            finish();
        } else {

            // The parsed record's xhdata list decides which layout is shown: sub-account tiles
            // when the list is non-empty, otherwise the single login button.
            final LoginCallXhBean callBean = GsonUtils.fromJson(loginCache, LoginCallXhBean.class);
            if (null != callBean.getXhdata() && callBean.getXhdata().size() > 0) {
                tvLogin.setVisibility(View.GONE);
                tvUserName.setText(callBean.getUname());

                // One weight unit per sub-account plus one for the add tile; for example, 2
                // sub-accounts give a weight sum of 3. With 4 or more the sum is held at 4, and
                // the add tile is not added in that case.
                if (callBean.getXhdata().size() <= 3) {
                    llXhLayout.setWeightSum(callBean.getXhdata().size() + 1);
                } else {
                    llXhLayout.setWeightSum(4);
                }


                // Builds one tile per sub-account; xhdataBean is final so the click listener below
                // can use it.
                for (int i = 0; i < callBean.getXhdata().size(); i++) {

                    final LoginCallXhBean.XhdataBean xhdataBean = callBean.getXhdata().get(i);

                    // Inflated without a parent; the layout params set below give each tile zero
                    // width and weight 1, so the tiles split the row evenly.
                    View inflate = LayoutInflater.from(this).inflate(ResourceUtils.getLayoutIdByName("sdk_xhlist_horizontal_item"), null);
                    TextView tvXhListName = inflate.findViewById(ResourceUtils.getIdByName("tvXhListName"));
                    ImageView ivXhListLogo = inflate.findViewById(ResourceUtils.getIdByName("ivXhListLogo"));
                    LinearLayout llXhItemRoot = inflate.findViewById(ResourceUtils.getIdByName("llXhItemRoot"));


                    llXhItemRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Only status 1 or 2 continues to login; any other value, including
                            // null, goes to xhDataHint.
                            if (Integer.valueOf(1).equals(xhdataBean.getStatus()) || Integer.valueOf(2).equals(xhdataBean.getStatus())) {
                                // For example, qhage 20 logs in, qhage -1 goes to verification,
                                // and qhage 10 ends in loginFailed with -3.
                                if (callBean.getQhage() >= 18) {
                                    // Combines the account-level fields from callBean with the
                                    // chosen sub-account's uid and id.
                                    LoginCallBean loginCallBean = new LoginCallBean();

                                    loginCallBean.setToken(callBean.getToken());
                                    loginCallBean.setMsg(callBean.getMsg());
                                    loginCallBean.setCode(callBean.getCode());
                                    loginCallBean.setQhage(callBean.getQhage());
                                    loginCallBean.setUpi(upi);
                                    loginCallBean.setUname(callBean.getUname());
                                    loginCallBean.setUid(xhdataBean.getUid());
                                    //游戏id 判断是否为空
                                    if (null == xhdataBean.getId() || xhdataBean.getId().length() == 0) {
                                        loginCallBean.setGameuid("-1");
                                    } else {
                                        loginCallBean.setGameuid(xhdataBean.getId());
                                    }
                                    //小号id
                                    loginCallBean.setXid(callBean.getUid());

                                    // The uid and token are stored before the request is sent;
                                    // loginSuccess stores them again from the cache.
                                    SPUtils.getInstance().put("qh_uid", callBean.getUid());
                                    SPUtils.getInstance().put("qh_token", loginCallBean.getToken());

                                    // The clicked sub-account's uid is given to the service before
                                    // quickLogin is called.
                                    quickLoginServiceImpl.setClickUserId(xhdataBean.getUid());
                                    quickLoginServiceImpl.quickLogin(GsonUtils.toJson(loginCallBean), gid, SdkQuickLoginActivity.this);
                                    // loginSuccess reads this key and falls back to "-1" when it
                                    // was never written.
                                    SPUtils.getInstance().put("qh_xh_uid", xhdataBean.getUid());
                                } else if (callBean.getQhage() == -1) {
                                    // The whole cached record is stored under loginCallBackBean,
                                    // and the screen closes while verification continues with
                                    // Delegate.listener.
                                    SPUtils.getInstance().put("loginCallBackBean", GsonUtils.toJson(callBean));
                                    //网上请求是否实名认证
                                    GameSdkLogic.getInstance().sdkVerify(SdkQuickLoginActivity.this, gid, callBean.getUid(), Delegate.listener);
                                    finish();
                                } else {
                                    // Because -3 is not 60001, loginFailed shows the expiry toast
                                    // and opens SdkLoginActivity.
                                    loginFailed(-3, callBean.getMsg());
                                    finish();
                                }
                            } else {
                                xhDataHint(xhdataBean.getStatus());
                            }
                        }
                    });

                    // A null status keeps the normal icon here, but in the click handler above a
                    // null status goes to xhDataHint, which shows the 账号异常 hint.
                    if (xhdataBean.getStatus() != null && xhdataBean.getStatus() != 1) {
                        ivXhListLogo.setImageResource(ResourceUtils.getMipmapIdByName("qh_xh_gray_icon"));
                    }

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.weight = 1;
                    inflate.setLayoutParams(layoutParams);

                    tvXhListName.setText(xhdataBean.getTag());
                    llXhLayout.addView(inflate);
                }


                // The add tile appears only when showxh is 1 and there are at most 3 sub-accounts,
                // which matches the spare weight unit reserved above; for example, 3 sub-accounts
                // give a weight sum of 4 and four tiles.
                if (callBean.getShowxh() == 1) {
                    if (callBean.getXhdata().size() <= 3) {
                        View inflate = LayoutInflater.from(this).inflate(ResourceUtils.getLayoutIdByName("sdk_xhlist_horizontal_item"), null);

                        TextView tvXhListName = inflate.findViewById(ResourceUtils.getIdByName("tvXhListName"));
                        ImageView ivXhListLogo = inflate.findViewById(ResourceUtils.getIdByName("ivXhListLogo"));
                        LinearLayout llXhItemRoot = inflate.findViewById(ResourceUtils.getIdByName("llXhItemRoot"));

                        ivXhListLogo.setImageResource(ResourceUtils.getMipmapIdByName("qh_xh_add"));

                        llXhItemRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                // "创建" is registered as the negative button and "取消" as the
                                // positive one, so their positions in the dialog follow those
                                // roles.
                                final EditText editText = new EditText(SdkQuickLoginActivity.this);
                                editText.setHint("最多3个小号且不支持修改");
                                AlertDialog.Builder inputDialog =
                                        new AlertDialog.Builder(SdkQuickLoginActivity.this);
                                inputDialog.setTitle("请输入小号名称");
                                inputDialog.setView(editText);
                                inputDialog
                                        .setNegativeButton("创建",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog, int which) {

                                                        // The name is trimmed; a blank name only shows a
                                                        // toast, and the dialog is dismissed in both cases.
                                                        String xhName = editText.getText().toString().trim();

                                                        if (xhName.length() == 0) {
                                                            ToastUtils.showToast(SdkQuickLoginActivity.this, "小号名称不能为空");
                                                        } else {

                                                            addXhToCache(xhName, callBean);
                                                        }
                                                        dialog.dismiss();
                                                    }
                                                });
                                inputDialog.setPositiveButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }
                        });

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.weight = 1;
                        inflate.setLayoutParams(layoutParams);

                        tvXhListName.setText("新增小号");
                        llXhLayout.addView(inflate);
                    }
                }

            } else {
                // With no sub-accounts, the screen shows the username and the button that logs in
                // with the cached record as it stands.
                tvLogin.setVisibility(View.VISIBLE);
                tvUserName.setVisibility(View.VISIBLE);
                tvUserName.setText(callBean.getUname());
            }

        }
    }

    /**
     * Turns a sub-account status into a toast: 2 means trading, 3 means sold, and any other value
     * means abnormal.
     */
    private void xhDataHint(Integer status) {

        // A null status falls through to the last hint.
        if (Integer.valueOf(2).equals(status)) {
            ToastUtils.showToast(this, "账号交易中");
        } else if (Integer.valueOf(3).equals(status)) {
            ToastUtils.showToast(this, "账号已经出售");
        } else {
            ToastUtils.showToast(this, "账号异常");
        }

    }

    /**
     * Sends a GET request to the add-sub-account URL with the account uid, token, gid and the new
     * name. On code 1 it logs into the last entry of the returned list, using the same qhage
     * branching as a tile click.
     */
    private void addXhToCache(String xhtag, final LoginCallXhBean quickLoginBean) {
        SimpleUrlRequest.Api api = Kalle.get(HttpUrlConstants.getAddXhUrl())
                .param("uid", quickLoginBean.getUid())
                .param("token", quickLoginBean.getToken())
                .param("gid", gid)
                .param("xhtag", xhtag);

        api.perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                // A failed response shows the failure text and an exception shows the exception
                // text; in both cases the screen stays open.
                if (response.isSucceed()) {
                    XhRegisterBean xhRegisterBean = GsonUtils.fromJson(response.succeed(), XhRegisterBean.class);
                    // The code arrives as a string and is parsed to an int; any value other than 1
                    // shows the server's msg.
                    if (Integer.parseInt(xhRegisterBean.getCode()) == 1) {

                        // The index of the newest sub-account. An empty returned list makes it -1,
                        // and get(newest) then throws.
                        int newest = xhRegisterBean.getXhdata().size() - 1;

                        LoginCallBean loginCallBean = new LoginCallBean();

                        if (quickLoginBean.getQhage() >= 18) {
                            // The cached list is replaced with the returned one only in the adult
                            // branch, and that list is written back to the cache below.
                            quickLoginBean.setXhdata(xhRegisterBean.getXhdata());
                            loginCallBean.setToken(quickLoginBean.getToken());
                            loginCallBean.setMsg(quickLoginBean.getMsg());
                            loginCallBean.setCode(quickLoginBean.getCode());
                            loginCallBean.setQhage(quickLoginBean.getQhage());
                            loginCallBean.setUname(quickLoginBean.getUname());

                            loginCallBean.setUid(quickLoginBean.getXhdata().get(newest).getUid());
                            //游戏id 判断是否为空
                            if (null == quickLoginBean.getXhdata().get(newest).getId() || quickLoginBean.getXhdata().get(newest).getId().length() == 0) {
                                loginCallBean.setGameuid("-1");
                            } else {
                                loginCallBean.setGameuid(quickLoginBean.getXhdata().get(newest).getId());
                            }
                            //小号id
                            loginCallBean.setXid(quickLoginBean.getUid());

                            SPUtils.getInstance().put("qh_uid", quickLoginBean.getUid());
                            SPUtils.getInstance().put("qh_token", loginCallBean.getToken());


                            SPUtils.getInstance().put("qh_xh_uid", xhRegisterBean.getXhdata().get(newest).getUid());
                            // Rewriting the cache means a later initData or updataUi shows the new
                            // tile, and loginSuccess reads this updated record.
                            SPUtils.getInstance().put(getString(ResourceUtils.getStringIdByName("qh_login_cache")), GsonUtils.toJson(quickLoginBean));


                            quickLoginServiceImpl.quickLogin(GsonUtils.toJson(loginCallBean), gid, SdkQuickLoginActivity.this);
                        } else if (quickLoginBean.getQhage() == -1) {
                            // This branch stores the record without the returned sub-accounts,
                            // because setXhdata ran only in the adult branch.
                            SPUtils.getInstance().put("loginCallBackBean", GsonUtils.toJson(quickLoginBean));
                            //网上请求是否实名认证
                            GameSdkLogic.getInstance().sdkVerify(SdkQuickLoginActivity.this, gid, quickLoginBean.getUid(), Delegate.listener);
                            finish();
                        } else {
                            loginFailed(-3, quickLoginBean.getMsg());
                            finish();
                        }

                    } else {
                        ToastUtils.showToast(SdkQuickLoginActivity.this, xhRegisterBean.getMsg());
                    }
                } else {
                    ToastUtils.showToast(SdkQuickLoginActivity.this, "请求失败 : " + response.failed());

                }

            }

            @Override
            public void onException(Exception e) {
                ToastUtils.showToast(SdkQuickLoginActivity.this, e.toString());
            }
        });
    }


    @Override
    public void loginSuccess(String respData) {
        // The result is taken from the cache rather than from respData; loginCache is refreshed as
        // a side effect, and respData is only forwarded or stored.
        LoginCallBean quickLoginBean = GsonUtils.fromJson(loginCache = SPUtils.getInstance().getString(getResources().getString(ResourceUtils.getStringIdByName("qh_login_cache")), ""), LoginCallBean.class);
        if (quickLoginBean.getQhage() >= 18) {
            SPUtils.getInstance().put("qh_uid", quickLoginBean.getUid());
            SPUtils.getInstance().put("qh_token", quickLoginBean.getToken());
            // Holds the sub-account chosen by a tile click or created in addXhToCache, and is
            // passed to the timed message polling.
            String qhXhUid = SPUtils.getInstance().getString("qh_xh_uid", "-1");
            //定时调取 消息
            GameSdkLogic.getInstance().scheduleTimeout(quickLoginBean.getUid(), upi, qhXhUid);

            Delegate.listener.onSuccess(respData);
            finish();
        } else if (quickLoginBean.getQhage() == -1) {
            // Stores the response itself, whereas the tile and add paths store the cached record
            // under this key.
            SPUtils.getInstance().put("loginCallBackBean", respData);
            //网上请求是否实名认证
            GameSdkLogic.getInstance().sdkVerify(SdkQuickLoginActivity.this, gid, quickLoginBean.getUid(), Delegate.listener);
            finish();
        } else {
            loginFailed(-3, quickLoginBean.getMsg());
            finish();
        }
    }

    @Override
    public void loginFailed(Integer code, String msg) {
        // Only 60001 passes the failure to Delegate.listener; every other code shows the expiry
        // toast and sends the user to full login. A null code would throw when it is unboxed for
        // this comparison.
        if (code == 60001) {
            Delegate.listener.onFailure(code, msg);
            finish();
        } else {
            ToastUtils.showToast(this, "登录信息过期，请重新登录");
            startActivity(SdkLoginActivity.class);
            finish();
        }
    }

    @Override
    public void showAppInfo(String appid, String clientid) {
        ToastUtils.showToast(this, appid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // initData creates the service before any early finish, so it is set by the time the
        // activity is destroyed.
        quickLoginServiceImpl.detachView();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back on key-down reports a cancel through loginFailed with 60001, which calls
                // the listener and closes the screen; returning true consumes the event so the
                // default back handling does not also run.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    loginFailed(60001, "登录取消");
                    finish();
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // View ids are resolved by name on each click and compared against the tapped view.
        if (viewId == ResourceUtils.getIdByName("tvQuickLogin")) {
            quickLoginServiceImpl.quickLogin(loginCache, gid, this);
        } else if (viewId == ResourceUtils.getIdByName("tvQuickOtherLogin")) {
            // qh_check_ys is reset to -1 before switching to full login; only gid is passed on,
            // and this screen closes.
            SPUtils.getInstance().put("qh_check_ys", -1);
            Intent intent = new Intent(this, SdkLoginActivity.class);
            intent.putExtra("qh_gid", gid);
            startActivity(intent);
            finish();
        } else if (viewId == ResourceUtils.getIdByName("tvQuickChangePassword")) {
            // The password screen opens without finishing this one, so going back returns here.
            Intent intent = new Intent(this, SdkUpdataPwdActivity.class);
            intent.putExtra("qh_gid", gid);
            startActivity(intent);
        }
    }


    /**
     * Clears every tile, the add tile included, before rebuilding; otherwise initData would append
     * a second set. If the cache is now empty, initData reports failure and closes the screen.
     */
    public void updataUi() {
        llXhLayout.removeAllViews();
        initData();
    }
}
