/*
 * Generic result callback; GameExample uses it with String for both sdkInit and sdkLogin.
 */
package com.sydenex.qhlibrary.callback;

/**
 * Description : SDK 回调给游戏的结果
 */
public interface SdkCallbackListener<T> {
    void onSuccess(T t);

    void onFailure(int code, String msg);
}
