/*
 * Abstract bridge that the user-centre web page calls: subclasses get the hosting ViewGroup in
 * view and implement back, game logout and download-link handling.
 */
package com.sydenex.qhlibrary.view.floating_view;

import android.view.ViewGroup;

/**
 * Description : 用户中心网页调用的接口
 */
public abstract class FlaotingViewJsInterFace {
    protected final ViewGroup view;

    public FlaotingViewJsInterFace(ViewGroup view) {
        this.view = view;
    }

    public abstract void btnBack();

    public abstract void gameLogOut();

    public abstract void downloadNotifier(String url);
}
