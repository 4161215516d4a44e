/*
 * Singleton entry point that a game calls into. sdkInit registers the game with the backend and
 * sets checkInit, which gates login, payment, verification and role reporting. Login, pay and
 * verify each store the caller's listener in Delegate.listener and start a screen, so the listener
 * from the latest of these calls replaces any earlier one. Login also attaches a draggable
 * floating button; each click lays a web page over the activity, with a JavaScript bridge for
 * closing it, logging out and opening download links. Init may instead download and install a
 * newer APK or open a web page, and scheduleTimeout polls login time and can end the process.
 */
package com.sydenex.qhlibrary.call;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.leon.channel.helper.ChannelReaderUtil;
import com.sydenex.qhlibrary.bean.ClientCallBackBean;
import com.sydenex.qhlibrary.bean.GameRoleBean;
import com.sydenex.qhlibrary.bean.LoginCallBean;
import com.sydenex.qhlibrary.bean.LoginTimeInfo;
import com.sydenex.qhlibrary.bean.PayBean;
import com.sydenex.qhlibrary.bean.ServiceBaseBean;
import com.sydenex.qhlibrary.callback.LogoutNotifier;
import com.sydenex.qhlibrary.callback.RegisterNotifier;
import com.sydenex.qhlibrary.callback.SdkCallbackListener;
import com.sydenex.qhlibrary.config.ConfigInfo;
import com.sydenex.qhlibrary.ui.SdkBaseWebViewActivity;
import com.sydenex.qhlibrary.ui.SdkLoginActivity;
import com.sydenex.qhlibrary.ui.SdkPayActivity;
import com.sydenex.qhlibrary.ui.SdkQuickLoginActivity;
import com.sydenex.qhlibrary.ui.SdkUserVerifyActivity;
import com.sydenex.qhlibrary.utils.AppUtils;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.SPUtils;
import com.sydenex.qhlibrary.utils.ScreenUtils;
import com.sydenex.qhlibrary.utils.StringUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.sydenex.qhlibrary.view.floating_view.EnContext;
import com.sydenex.qhlibrary.view.floating_view.FlaotingViewJsInterFace;
import com.sydenex.qhlibrary.view.floating_view.FloatingMagnetView;
import com.sydenex.qhlibrary.view.floating_view.FloatingView;
import com.sydenex.qhlibrary.view.floating_view.FloatingWebView;
import com.sydenex.qhlibrary.view.floating_view.MagnetViewListener;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.KalleConfig;
import com.yanzhenjie.kalle.connect.http.LoggerInterceptor;
import com.yanzhenjie.kalle.download.Callback;
import com.yanzhenjie.kalle.download.Download;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.io.File;

import org.json.JSONObject;

public class GameSdkLogic {
    /**
     * Drives the network logger interceptor and every Log.e call below; it stays true until
     * sdkInit overwrites it.
     */
    private boolean isDebug = true;
    /**
     * Set true only when the init response has code 1. Every other init outcome sets it false,
     * except codes 6 and 8, which leave it unchanged.
     */
    private boolean checkInit;
    /**
     * These hold placeholder defaults until a successful init replaces them; scheduleTimeout's
     * poll sends the current gid and bizid each time it runs.
     */
    public String bizid = "-1";
    public Integer showtap = 0;
    public String gid = "-1";
    /**
     * Stored by sdkInit and used as the owner of the login-time dialog, which is only shown while
     * this is non-null.
     */
    public Activity mainActivity;
    public Integer showys = -1;
    /**
     * Created in the download's onStart and then reused by the progress, finish and exception
     * callbacks.
     */
    private ProgressDialog progressDialog;

    public String TAG = "QHSDK";
    /**
     * Volatile, so a thread that sees a non-null value also sees a fully constructed instance
     * under the double-checked locking below.
     */
    private static volatile GameSdkLogic sdkLogic;

    /**
     * Takes the lock only while the instance is still null; the second null check stops two racing
     * threads from each creating one.
     */
    public static GameSdkLogic getInstance() {
        if (sdkLogic == null) {
            synchronized (GameSdkLogic.class) {
                if (sdkLogic == null) {
                    sdkLogic = new GameSdkLogic();
                }
            }
        }
        return sdkLogic;
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private GameSdkLogic() {
    }

    //登出监听器

    private LogoutNotifier logoutNotifier = null;

    /**
     * Stays null until set; getRegisterNotifier fills it with a no-op implementation on first
     * read.
     */
    private RegisterNotifier registerNotifier = null;

    /**
     * 初始化SDK
     * @param gid
     * @param callback
     */
    public void sdkInit(final Activity context, boolean inDebug, final String gid, final SdkCallbackListener<String> callback) {
        // Stored before the gid check, so the debug flag and activity follow the caller even when
        // init fails early.
        isDebug = inDebug;
        mainActivity = context;
        //新版本删除缓存
        if (SPUtils.getInstance().getInt("VersionCode", -1) < AppUtils.getVersionCode(context)) {
            // A missing VersionCode reads as -1, so a first install or an upgrade drops the cached
            // login and sdkLogin falls back to the full login screen. Storing the new code means
            // this happens once per version.
            SPUtils.getInstance().remove(context.getString(ResourceUtils.getStringIdByName("qh_login_cache")));
            SPUtils.getInstance().put("VersionCode", AppUtils.getVersionCode(context));
        }
        // An empty gid fails with 600 before any network configuration or request.
        if (StringUtils.isEmpty(gid)) {
            checkInit = false;
            callback.onFailure(600, "gid为空");
            return;
        }

        // Replaces the global Kalle configuration, so the logger enabled by inDebug also applies
        // to every later request in this class.
        Kalle.setConfig(KalleConfig.newBuilder()
                .addInterceptor(new LoggerInterceptor("QHSDK", inDebug))
                .build());

        String isnew = "1";

        // Any stored value other than "1" reports -1. Because a successful init writes "-1", only
        // inits before the first success report a new install.
        if (!SPUtils.getInstance().getString("isnew", "1").equals("1")) {
            isnew = "-1";
        }

        String channel = "-1";

        // When the channel read from the installed package is empty, the "-1" default is sent
        // instead.
        if (!StringUtils.isEmpty(ChannelReaderUtil.getChannel(context.getApplicationContext()))) {
            channel = ChannelReaderUtil.getChannel(context.getApplicationContext());
        }

        // The query carries gid, package name, SDK version name, app version code, channel, the
        // new-install flag and the SHA-256 signing signature.
        String url = "?cmd=gameinit&gid=" + gid + "&pn=" + AppUtils.getPackageName(context)
                + "&sdkver=" + qhSdkVersionName() + "&gamever=" + AppUtils.getVersionCode(context)
                + "&unid=" + channel + "&isnew=" + isnew + "&sign=" + AppUtils.getAppSignatureSHA256(context);

        Kalle.get("https://m.sdkhost.example/unionapp/api.html" + url)
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            ServiceBaseBean serviceBaseBean = GsonUtils.fromJson(response.succeed(), ServiceBaseBean.class);
                            ClientCallBackBean clientCallBackBean = new ClientCallBackBean();
                            clientCallBackBean.setMsg(serviceBaseBean.getMsg());
                            // Code 1 is the only success: the closepay value becomes the callback
                            // data, and gid, showys, bizid and showtap are stored. isnew is
                            // persisted as -1 after the caller is notified.
                            if (serviceBaseBean.getCode() == 1) {
                                checkInit = true;
                                clientCallBackBean.setData(serviceBaseBean.getClosepay());
                                getInstance().gid = gid;
                                getInstance().showys = serviceBaseBean.getShowys();
                                bizid = serviceBaseBean.getBizid();
                                showtap = serviceBaseBean.getShowtap();
                                callback.onSuccess(GsonUtils.toJson(clientCallBackBean));
                                SPUtils.getInstance().put("isnew", "-1");

                            } else if (serviceBaseBean.getCode() == 6) {
                                // Code 6 starts an update download. The callback is not called and
                                // checkInit is left unchanged, so the game hears nothing from this
                                // init.
                                downloadApk(serviceBaseBean.getDlurl(), serviceBaseBean.getDltitle(),
                                        serviceBaseBean.getDlcontent(), serviceBaseBean.getApksize(), context);
                            } else if (serviceBaseBean.getCode() == 8) {
                                // Code 8 opens dlurl in the SDK web screen, again without calling
                                // the callback.
                                Intent intent = new Intent();
                                intent.putExtra("url", serviceBaseBean.getDlurl());
                                intent.setClass(context, SdkBaseWebViewActivity.class);
                                context.startActivity(intent);
                            } else {
                                // Any other server code is passed to the caller as the failure
                                // code, with a JSON body holding the server message, and is also
                                // shown as a toast.
                                checkInit = false;
                                callback.onFailure(serviceBaseBean.getCode(), GsonUtils.toJson(clientCallBackBean));
                                ToastUtils.showToast(context, serviceBaseBean.getMsg());
                            }
                        } else {
                            // A non-successful HTTP response is reported as 502; a thrown
                            // exception is reported as 501 below.
                            checkInit = false;
                            callback.onFailure(502, response.failed());
                            ToastUtils.showToast(context, response.failed());
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        checkInit = false;
                        callback.onFailure(501, e.toString());
                    }
                });

    }

    /**
     * 登录
     *
     * @param context
     * @param listener 回调
     */
    public void sdkLogin(final Context context, final String gid, SdkCallbackListener<String> listener) {
        //清除登录痕迹
        SPUtils.getInstance().remove("qh_uid");
        // Both values are cleared before the init check, so even a rejected call logs the user out
        // locally. The floating page then sends -1 for each until they are stored again.
        SPUtils.getInstance().remove("qh_token");

        // Login requires a successful init; otherwise the listener gets 5001 and no screen opens.
        if (checkInit) {

            // The floating button is attached before the login screen starts and stays after it.
            showFloatingView(context, gid);

            String loginCache = SPUtils.getInstance().getString(context.getString(ResourceUtils.getStringIdByName("qh_login_cache")), "");

            LoginCallBean loginCallBean = GsonUtils.fromJson(loginCache, LoginCallBean.class);

            // No cached login opens the full login screen. A cache opens quick login with the upi
            // from the parsed cache, which is read only in that branch.
            if (StringUtils.isEmpty(loginCache)) {
                Intent intent = new Intent(context, SdkLoginActivity.class);
                intent.putExtra("qh_gid", gid);
                context.startActivity(intent);
                Delegate.listener = listener;
            } else {
                Intent intent = new Intent(context, SdkQuickLoginActivity.class);
                intent.putExtra("qh_gid", gid);
                intent.putExtra("qh_upi", loginCallBean.getUpi());
                context.startActivity(intent);
                Delegate.listener = listener;
            }
        } else {
            listener.onFailure(5001, "未调    用初始化接口");
        }
    }

    /**
     * 支付
     *
     * @param context
     * @param payBean  支付参数
     * @param listener SDK回调
     */
    public void sdkPay(Context context, PayBean payBean, SdkCallbackListener<String> listener) {
        // PayBean is passed as a JSON string extra; without a successful init the listener gets
        // 500 and no screen opens.
        if (checkInit) {
            Intent intent = new Intent(context, SdkPayActivity.class);
            intent.putExtra("PayBean", GsonUtils.toJson(payBean));
            context.startActivity(intent);
            Delegate.listener = listener;
        } else {
            listener.onFailure(500, "初始化失败1");
        }
    }

    public void sdkVerify(Context context, String gid, String uid, SdkCallbackListener<String> listener) {

        if (checkInit) {
            // The uid and gid given by the caller are forwarded unchanged to the verification
            // screen.
            Intent intent = new Intent(context, SdkUserVerifyActivity.class);
            intent.putExtra("uid", uid);
            intent.putExtra("gid", gid);
            context.startActivity(intent);
            Delegate.listener = listener;
        } else {
            listener.onFailure(500, "初始化失败1");
        }
    }

    public void sdkGameRoleInfo(final GameRoleBean info) {
        // Before a successful init this does nothing and reports nothing. Otherwise it first looks
        // up the device's public IP, and every branch ends in gameLog, with "-1" whenever the IP
        // cannot be read.
        if (checkInit) {
            String url = "https://pv.sohu.com/cityjson?ie=utf-8";
            Kalle.get(url)
                    .param("qhSdkVersion", qhSdkVersionName())
                    .perform(new SimpleCallback<String>() {
                        @Override
                        public void onResponse(SimpleResponse<String, String> response) {
                            if (response.isSucceed()) {
                                try {
                                    String ipInfo = response.succeed();
                                    String json = ipInfo.substring(ipInfo.indexOf("{"), ipInfo.indexOf("}") + 1);
                                    if (json != null) {
                                        JSONObject jsonObject = new JSONObject(json);
                                        // optString gives an empty string when the body has no
                                        // "cip" key.
                                        String cip = jsonObject.optString("cip");
                                        gameLog(cip, info);
                                    } else {
                                        gameLog("-1", info);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    gameLog("-1", info);
                                }
                            } else {
                                gameLog("-1", info);
                            }
                        }

                        @Override
                        public void onException(Exception e) {
                            gameLog("-1", info);
                        }
                    });
        }

    }

    private void gameLog(String ip, GameRoleBean info) {
        // Sends every role field as a query parameter with cmd=gamelog. The result is only logged
        // in debug mode and never reaches the game.
        Kalle.get("https://m.sdkhost.example/unionapp/api.html")
                .param("cmd", "gamelog")
                .param("act", info.getAct())
                .param("uid", info.getUid())
                .param("gid", info.getGid())
                .param("ip", ip)
                .param("serverid", info.getServerid())
                .param("rolename", info.getRolename())
                .param("roleid", info.getRoleid())
                .param("level", info.getLevel())
                .param("power", info.getPower())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            if (isDebug)
                                Log.e(TAG, "succeed = " + response.succeed());
                        } else {
                            if (isDebug)
                                Log.e(TAG, "failed = " + response.failed());
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        if (isDebug)
                            Log.e(TAG, e.toString());
                    }
                });
    }


    /**
     * The listener is only installed here, so the overlay can open only after sdkLogin has run;
     * dragging the button away has no effect.
     */
    private void showFloatingView(final Context context, final String gid) {
        if (isDebug)
            Log.e(TAG, "showFloatingView =" + gid);
        FloatingView.get().add(context);
        FloatingView.get().listener(new MagnetViewListener() {
            @Override
            public void onRemove(FloatingMagnetView magnetView) {

            }

            @Override
            public void onClick(FloatingMagnetView magnetView) {
                // Each click builds and attaches a new web overlay.
                initFloatingView(context, gid);
            }
        });
    }

    private void initFloatingView(final Context context, String gid) {
        if (isDebug)
            Log.e(TAG, "initFloatingView =" + gid);

        // The context must be an Activity. The overlay is added to the window's decor view so it
        // covers the whole screen, including the game's content.
        final ViewGroup view = (ViewGroup) ((Activity) context).getWindow().getDecorView();

        // Removes and destroys the given web view on the UI thread, because dismiss can be
        // triggered from the page.
        final FloatingWebView floatingWebView = new FloatingWebView(context) {
            @Override
            public void dismiss(final WebView mWebView) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        //关闭FloatingWebView的操作
                        view.removeView(mWebView);
                        mWebView.destroy();
                    }
                });
            }
        };
        // Orientation is sent as 1 for portrait and 2 otherwise. uid and token are read from
        // preferences at click time, with -1 for either that is absent.
        floatingWebView.loadUrl("https://m.sdkhost.example/unionapp/left.html?gid=" + gid
                + "&isPortrait=" + (ScreenUtils.isPortrait(context) ? "1" : "2") + "&qhSdkVersion=" + qhSdkVersionName() + "&trade=1&uid="
                + SPUtils.getInstance().getString("qh_uid", "-1") + "&token="
                + SPUtils.getInstance().getString("qh_token", "-1"));

        // The bridge is exposed to the page as window.android. JavaScript calls arrive on a
        // background thread, so each method posts its view work to runOnUiThread.
        floatingWebView.addJavascriptInterface(new FlaotingViewJsInterFace(view) {
            @Override
            @JavascriptInterface //让Android方法适用Js调用
            public void btnBack() {
                //按钮回退的操作
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        //关闭FloatingWebView的操作
                        view.removeView(floatingWebView);
                        floatingWebView.destroy();
                    }
                });
            }

            // Closes the overlay and then notifies the logout notifier if one is set. Unlike
            // sdkLogout, it leaves stored preferences untouched.
            @Override
            @JavascriptInterface //让Android方法适用Js调用
            public void gameLogOut() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        //关闭FloatingWebView的操作
                        view.removeView(floatingWebView);
                        floatingWebView.destroy();
                        if (logoutNotifier != null)
                            logoutNotifier.onSuccess();
                    }
                });
            }

            // Opens the URL through a browser chooser when some app can handle it; otherwise it
            // only shows a toast.
            @Override
            @JavascriptInterface
            public void downloadNotifier(final String url) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        //跳转到浏览器下载
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
                        } else {
                            Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }, "android");

        // MATCH_PARENT on both axes makes the overlay fill the decor view.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        floatingWebView.setLayoutParams(params);
        view.addView(floatingWebView);
    }

    private void downloadApk(String url, final String title, final String content, final String apkSize, final Activity activity) {
        // Saves into the app cache directory with a millisecond-timestamp name, so each download
        // gets a new file.
        if (StringUtils.isEmpty(url))
            return;
        Kalle.Download.get(url)
                .directory(activity.getCacheDir().getPath())
                .fileName(System.currentTimeMillis() + ".apk")
                .onProgress(new Download.ProgressBar() {
                    @Override
                    public void onProgress(int progress, long byteCount, long speed) {
                        // apkSize is the size in megabytes as a string. For "50", apkSizeL is
                        // 52,428,800 bytes, and 26,214,400 bytes received gives progress 50.
                        long apkSizeL = Long.parseLong(apkSize) * 1024 * 1024;
                        long kb = speed / 1024;
                        long mb = kb / 1024;
                        String speedStr;
                        // Megabytes are shown only from 2 MB/s up. For example, 1,572,864 B/s
                        // gives kb 1536 and mb 1, so the message shows 1536KB/S.
                        if (mb > 1) {
                            speedStr = mb + "MB/S";
                        } else {
                            if (kb > 1) {
                                speedStr = kb + "KB/S";
                            } else {
                                speedStr = speed + "B/S";
                            }
                        }
                        progressDialog.setMessage(content + ":" + speedStr);
                        progressDialog.setProgress((int) (byteCount * 100 / apkSizeL));

                    }
                })
                .perform(new Callback() {
                    @Override
                    public void onStart() {
                        // The dialog is created when the download starts, and onProgress updates
                        // it with a maximum of 100.
                        progressDialog = new ProgressDialog(activity);
                        progressDialog.setTitle(title);
                        progressDialog.setMessage(content);
                        progressDialog.setMax(100);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.show();
                    }

                    @Override
                    public void onFinish(String directory) {
                        // The string Kalle passes on finish is used as the APK file path for
                        // install.
                        progressDialog.dismiss();
                        install(directory);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onEnd() {

                    }

                    @Override
                    public void onException(Exception e) {
                        progressDialog.dismiss();
                    }
                });


    }

    public boolean isDebug() {
        return isDebug;
    }

    /**
     * This version string is sent with init, role reporting and the floating page URL.
     */
    public String qhSdkVersionName() {
        return ConfigInfo.SDK_VISION;
    }

    public void sdkLogout(SdkCallbackListener<String> listener) {
        // The same SPUtils store holds the login cache, uid, token, isnew and VersionCode used
        // elsewhere here. The listener is answered at once, without a server call.
        SPUtils.getInstance().clear();
        listener.onSuccess("退出登录成功");
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the installer start even when the context is not an Activity.
     */
    private void install(String apkAbsolutePath) {
        File apkFile = new File(apkAbsolutePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android N, file URIs cannot be handed to other apps. A FileProvider content URI
        // with a read grant is used instead, and its authority, package name plus ".fileProvider",
        // must match a provider declared in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //想要启动 APP 安装页面.必须使用 FileProvider 这种方式
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(EnContext.get(),
                    AppUtils.getPackageName(EnContext.get()) + ".fileProvider", apkFile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        EnContext.get().startActivity(intent);

    }

    public LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    /**
     * Only one logout notifier is kept, so a later call replaces the earlier one. The singleton is
     * returned for chaining.
     */
    public GameSdkLogic setLogOutNotifier(LogoutNotifier notifier) {
        logoutNotifier = notifier;
        return getInstance();
    }

    public RegisterNotifier getRegisterNotifier() {
        // Installs a no-op notifier on first read, so callers never receive null.
        if (registerNotifier == null)
            getInstance().setRegisterNotifier(new RegisterNotifier() {
            @Override
            public void onSuccess(String uniqueid, String vertoken) {

            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onCancel() {

            }
        });
        return registerNotifier;
    }

    public GameSdkLogic setRegisterNotifier(RegisterNotifier notifier) {
        registerNotifier = notifier;
        return getInstance();
    }

    public void scheduleTimeout(final String uid, final String upi, final String xhUid) {
        // userId is read from preferences once, when the loop is scheduled; gid and bizid are read
        // from the fields on every poll.
        final String qhXhUid = SPUtils.getInstance().getString("qh_xh_uid", "-1");
        // The Handler binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread. Each call starts another independent loop.
        final Handler handler = new Handler();
        // The first poll runs 10 seconds after the call and then every 60 seconds, with no way to
        // stop it.
        handler.postDelayed(new Runnable() {
            public void run() {
                String url = "https://m.sdkhost.example/unionapp/gameLoginTime.html";
                Kalle.get(url)
                        .param("uid", uid)
                        .param("upi", upi)
                        .param("userId", qhXhUid)
                        .param("gid", gid)
                        .param("bizid", bizid)
                        .perform(new SimpleCallback<String>() {
                            @Override
                            public void onResponse(SimpleResponse<String, String> response) {
                                if (response.isSucceed()) {
                                    if (isDebug)
                                        Log.e(getInstance().TAG + "gameLoginTime : ", response.succeed());
                                    LoginTimeInfo loginTimeInfo = GsonUtils.fromJson(response.succeed(), LoginTimeInfo.class);
                                    // Any code other than 1 shows the login-time dialog, provided
                                    // sdkInit has stored an activity.
                                    if (loginTimeInfo.getCode() != 1 && mainActivity != null) {
                                        //弹出提示
                                        showNormalDialog(loginTimeInfo.getMsg());
                                    }
                                } else {
                                    if (isDebug)
                                        Log.e(getInstance().TAG + "gameLoginTime : ", response.failed());
                                }
                            }
                        });
                // The next poll is posted right after the request is sent, whatever its result, so
                // the interval does not wait for the response.
                handler.postDelayed(this, 1000 * 60);
            }
        }, 1000 * 10);

    }

    /**
     * The builder is created once and reused. loginTimeDialog tracks the dialog on screen so
     * repeated polls do not stack copies.
     */
    AlertDialog.Builder normalDialog;
    AlertDialog loginTimeDialog;

    private void showNormalDialog(String msg) {
        // While a dialog is still showing, later messages are dropped rather than queued.
        if (loginTimeDialog != null && loginTimeDialog.isShowing())
            return;
        if (normalDialog == null)
            normalDialog = new AlertDialog.Builder(mainActivity);
        normalDialog.setMessage(msg);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The only button kills the app's own process, and the dialog cannot be
                        // cancelled, so the user cannot dismiss it and keep playing.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                });
        normalDialog.setCancelable(false);
        loginTimeDialog = normalDialog.show();
    }
}
