/*
 * Base for activities: on creation it installs a process-wide uncaught-exception handler that
 * forwards to whichever handler was set before, makes the window full-screen with a transparent
 * status bar on Android 6.0 and later, and adds the activity to the shared list in ActivityUtils.
 */
package com.sydenex.qhlibrary.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sydenex.qhlibrary.utils.ActivityUtils;
import com.sydenex.qhlibrary.view.LoadingProgressDialog;

/**
 * Description : 所有的 activity 基类
 */
public class BaseActivity extends Activity {
    private LoadingProgressDialog dialog;


    /**
     * 关闭载入动画
     */
    public void dismissLoading() {
        // Does nothing when no dialog exists or it is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 全局异常
     */
    private static Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * One handler for all instances; it passes the exception on only when an earlier handler was
     * captured in defaultHandler.
     */
    private static final Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            //交给原来的全局异常处理
            if (defaultHandler != null) defaultHandler.uncaughtException(t, e);
        }
    };

    /**
     * 打开Activity
     */
    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Skips the capture when this handler is already installed, so a later activity does not
        // store it as its own predecessor and forward to itself forever.
        if (Thread.getDefaultUncaughtExceptionHandler() != handler)
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(handler);
        super.onCreate(savedInstanceState);
        //6.0 以上沉浸式状态栏
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A window feature must be requested before content is added, so subclasses have
                // to call super.onCreate before setContentView.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }

        } catch (Exception ex) {
        }


        // The contains check keeps each activity in the list at most once.
        if (!ActivityUtils.activityList.contains(this)) {
            ActivityUtils.addActivity(this);
        }

    }

}
