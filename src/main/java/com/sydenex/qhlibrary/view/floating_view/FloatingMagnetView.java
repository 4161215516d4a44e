/*
 * A round blue TextView labelled with the word for user, used as the floating ball. Taps are
 * forwarded to the MagnetViewListener that FloatingView sets; a tap before any listener is set
 * does nothing.
 */
package com.sydenex.qhlibrary.view.floating_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Description : 悬浮球, 点击交给 MagnetViewListener
 */
public class FloatingMagnetView extends TextView {
    /**
     * Stays null until FloatingView.listener passes one in, which is why the click handler checks
     * it first.
     */
    private MagnetViewListener magnetViewListener;

    public FloatingMagnetView(Context context) {
        super(context);
        GradientDrawable ball = new GradientDrawable();
        ball.setShape(GradientDrawable.OVAL);
        ball.setColor(Color.parseColor("#1E88E5"));
        setBackground(ball);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setText("用户");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (magnetViewListener != null) {
                    magnetViewListener.onClick(FloatingMagnetView.this);
                }
            }
        });
    }

    void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        this.magnetViewListener = magnetViewListener;
    }
}
