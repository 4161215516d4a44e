/*
 * Shows a payment page in a WebView and reports its outcome to the caller. initData parses the
 * PayBean JSON passed in the launching intent, turns its fields into a URL-encoded query and loads
 * the pay page with a Referer header. It also installs a WebViewClient that hands wallet-app
 * schemes to external apps and reloads web links itself. Page script calls back through the
 * 'android' JavaScript interface: payCallBack ends in paySuccess, payFailure ends in payFailed,
 * and both call Delegate.listener and close the activity. cancelPay and the back key both open a
 * confirm dialog whose confirm button reports a failure. PayServiceImpl is created and attached to
 * this view, and showAppInfo only toasts the data it receives.
 */
package com.sydenex.qhlibrary.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.PayBean;
import com.sydenex.qhlibrary.call.Delegate;
import com.sydenex.qhlibrary.service.impl.PayServiceImpl;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.ScreenUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.sydenex.qhlibrary.view.PayView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkPayActivity extends BaseActivity implements PayView, View.OnClickListener {

    public PayServiceImpl payServiceImpl;

    WebView webView;
    TextView tvPayTitle;
    TextView tvPayNumb;
    LinearLayout llWeChatPay;
    LinearLayout llAliPay;
    RadioButton rbWeChatPay;
    RadioButton rbAliPay;
    TextView tvPayNow;
    private boolean isWeChatPay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("activity_sdk_pay"));

        webView = findViewById(ResourceUtils.getIdByName("webView"));

        initData();
    }

    private void initData() {

        // The launching intent must carry the PayBean extra as JSON, since every query field below
        // is read from the parsed bean.
        String intentStr = getIntent().getStringExtra("PayBean");
        // Orientation is sent as '1' for portrait and '2' otherwise.
        String isPortrait = ScreenUtils.isPortrait(this) ? "1" : "2";
        PayBean bean = GsonUtils.fromJson(intentStr, PayBean.class);

        // Each value goes through Uri.encode so spaces and reserved characters stay inside their
        // parameter; for example, a goods name 'Gold Pack' is sent as 'Gold%20Pack'. The gameuid
        // and uid parameters both carry the bean's uid.
        String query = "?money=" + Uri.encode(bean.getMoney()) +
                "&goodsname=" + Uri.encode(bean.getGoodsName()) +
                "&goodsId=" + Uri.encode(bean.getGoodsId()) +
                "&gameuid=" + Uri.encode(bean.getUid()) +
                "&gid=" + Uri.encode(bean.getGid()) +
                "&uid=" + Uri.encode(bean.getUid()) +
                "&ext=" + Uri.encode(bean.getExt()) +
                "&roleId=" + Uri.encode(bean.getRoleId()) +
                "&isPortrait=" + isPortrait +
                "&serverId=" + Uri.encode(bean.getServerId()) +
                "&appgame=1" +
                "&sign=" + Uri.encode(bean.getSign()) +
                "&roleName=" + Uri.encode(bean.getRoleName());

        payServiceImpl = new PayServiceImpl();
        payServiceImpl.attachView(this);

        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", "https://m.paysite.example");//设置 Referer

        webView.loadUrl("https://m.paysite.example/pay/game.html" + query, extraHeaders);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setBlockNetworkImage(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setBlockNetworkImage(false);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        webView.setBackgroundColor(Color.TRANSPARENT);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.getSettings().setBlockNetworkImage(false);//加载图片
            }

            // Every path here returns true, so the WebView never loads a URL by itself. Wallet
            // schemes go to external apps, http and https URLs are reloaded below with headers,
            // and anything else is dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final Activity context = SdkPayActivity.this;
                Map<String, String> extraHeaders = new HashMap<>();
                // The 'alipay' prefix also covers 'alipays:'. If no app handles the intent,
                // startActivity throws, and the dialog offers to open the app's download page in a
                // browser.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SdkPayActivity.this)
                                .setMessage("未检测到支付宝客户端，请安装后重试。");
                        builder.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                context.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                            }
                        }).setNegativeButton("取消", null).show();
                    }
                    return true;
                } else if (url.startsWith("weixin://wap/pay?")) {
                    // When the app is missing, a toast appears and control falls through to the
                    // checks below. The non-http URL then reaches the final return and is never
                    // loaded.
                    if (isWeixinAvilible(SdkPayActivity.this)) {//判断是否安装微信
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        SdkPayActivity.this.startActivity(intent);
                        return true;
                    } else {
                        ToastUtils.showToast(SdkPayActivity.this, "未检测到微信客户端");
                    }

                }

                // Every URL except those matching this contains check gets the pay site as its
                // Referer.
                if (!url.contains("qq.com")) {
                    extraHeaders.put("Referer", "https://m.paysite.example");//设置 Referer
                }

                // The startsWith("http") test already matches https. Loading the URL here, rather
                // than returning false, is what sends the extra headers with the request.
                if (url.startsWith("http") || url.startsWith("https")) {
                    //只向支付站的页面开放 android 接口
                    if (url.startsWith("https://m.paysite.example/")) {
                        view.addJavascriptInterface(new MyJsInterface(), "android");
                    } else {
                        view.removeJavascriptInterface("android");
                    }
                    view.loadUrl(url, extraHeaders);
                    return true;
                }

                // Any other scheme is consumed without loading, including a weixin pay link when
                // the app is absent.
                return true;

            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        // Registered here for the first page; shouldOverrideUrlLoading then adds or removes it on
        // each navigation.
        webView.addJavascriptInterface(new MyJsInterface(), "android");

    }

    //判断是否安装微信
    public static boolean isWeixinAvilible(Context context) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        // Scans every package returned with flags 0 for an exact package-name match. A null list
        // counts as not installed.
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                if (packName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void showAppInfo(String data, String appName) {
        ToastUtils.showToast(this, data);
    }

    @Override
    public void paySuccess(String message) {

        // The listener receives the page's result string unchanged, and the activity closes
        // immediately afterwards.
        Delegate.listener.onSuccess(message);
        finish();
    }

    @Override
    public void payFailed(String message) {
        // Every failure, including a user cancel from the dialog, reaches the listener with code
        // 500 and the given message.
        Delegate.listener.onFailure(500, message);
        finish();
    }

    @Override
    public void onClick(View v) {
        v.getId();

    }

    /**
     * Page script reaches these methods as window.android. The WebView calls them on a background
     * thread, not the UI thread.
     */
    class MyJsInterface  {
        @JavascriptInterface
        public void payCallBack(String result) {
            paySuccess(result);
        }

        @JavascriptInterface
        public void payFailure(String result) {
            payFailed(result);
        }

        @JavascriptInterface
        public void cancelPay() {
            // The dialog has to be built on the UI thread, so cancelPay posts hintCancelDialog
            // instead of calling it directly.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hintCancelDialog();
                }
            });
        }

        @JavascriptInterface
        public void downloadNotifier(String url) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // resolveActivity confirms that some app can view the URL before the chooser is shown,
            // because startActivity with no handler would throw.
            if (intent.resolveActivity(getPackageManager()) != null) {
                //有可处理的程序，显示选择列表供用户选择浏览器
                startActivity(Intent.createChooser(intent, "请选择浏览器"));
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT);
                toast.show();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key-down and only opens the cancel dialog, so it never steps back
        // through WebView history or closes the screen directly. Other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                hintCancelDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 退出提示框
     */
    private void hintCancelDialog() {
        // Confirm reports the cancel through payFailed, which notifies the listener and finishes.
        // The negative button only dismisses the dialog and leaves the payment page as it was.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("支付提醒")
                .setMessage("确认放弃支付吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        payFailed("支付取消");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
