/*
 * One static, mutable listener shared process-wide; each assignment replaces the previous one.
 */
package com.sydenex.qhlibrary.call;

import com.sydenex.qhlibrary.callback.SdkCallbackListener;

/**
 * Description : 当前打开的 SDK 界面回调给游戏的监听
 */
public class Delegate {
    public static SdkCallbackListener<String> listener;
}
