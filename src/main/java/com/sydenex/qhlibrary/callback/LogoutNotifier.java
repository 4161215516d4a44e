/*
 * Single-method callback: onSuccess carries no data, and no failure path is declared.
 */
package com.sydenex.qhlibrary.callback;

/**
 * Description : 登出监听
 */
public interface LogoutNotifier {
    void onSuccess();
}
