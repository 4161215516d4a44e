/*
 * Singleton that puts one floating ball on an Activity's decor view. add first detaches any
 * earlier ball, so repeated calls never leave two, then builds a new one; the context must be an
 * Activity because add casts it to reach the window. listener must be called after add, since
 * before the first add magnetView is null.
 */
package com.sydenex.qhlibrary.view.floating_view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Description : 把悬浮球放到游戏界面上
 */
public class FloatingView {
    private static final FloatingView INSTANCE = new FloatingView();
    private FloatingMagnetView magnetView;

    public static FloatingView get() {
        return INSTANCE;
    }

    public FloatingView add(Context context) {
        if (magnetView != null && magnetView.getParent() != null) {
            ((ViewGroup) magnetView.getParent()).removeView(magnetView);
        }
        magnetView = new FloatingMagnetView(context);
        // 48 dp in pixels, truncated to int; for example a density of 2.0 gives a 96-pixel square.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
        ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(magnetView, params);
        return this;
    }

    public FloatingView listener(MagnetViewListener magnetViewListener) {
        magnetView.setMagnetViewListener(magnetViewListener);
        return this;
    }
}
