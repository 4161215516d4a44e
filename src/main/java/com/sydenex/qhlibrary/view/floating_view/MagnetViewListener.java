/*
 * Callbacks for the floating ball, removal and taps, each given the ball itself.
 */
package com.sydenex.qhlibrary.view.floating_view;

/**
 * Description : 悬浮球监听
 */
public interface MagnetViewListener {
    void onRemove(FloatingMagnetView magnetView);

    void onClick(FloatingMagnetView magnetView);
}
