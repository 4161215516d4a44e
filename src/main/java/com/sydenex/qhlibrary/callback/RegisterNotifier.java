/*
 * Three-outcome callback in which only onSuccess carries data, the uniqueid and vertoken strings.
 */
package com.sydenex.qhlibrary.callback;

/**
 * Description : 注册监听
 */
public interface RegisterNotifier {
    void onSuccess(String uniqueid, String vertoken);

    void onFailure();

    void onCancel();
}
