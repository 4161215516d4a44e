/*
 * Returns the process's Application by reflectively calling ActivityThread.currentApplication, so
 * callers need no Context; any reflection failure is rethrown as an IllegalStateException.
 */
package com.sydenex.qhlibrary.view.floating_view;

import android.app.Application;

/**
 * Description : 当前进程的 Application, 无需初始化
 */
public class EnContext {
    public static Application get() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("Application 不可用", e);
        }
    }
}
