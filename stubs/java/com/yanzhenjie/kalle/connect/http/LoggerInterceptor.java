/* Stand-in for Kalle's LoggerInterceptor (see Kalle.java): logs each request when enabled. */
package com.yanzhenjie.kalle.connect.http;

import android.util.Log;

public class LoggerInterceptor {
    private final String tag;
    private final boolean enabled;

    public LoggerInterceptor(String tag, boolean enabled) {
        this.tag = tag;
        this.enabled = enabled;
    }

    public void log(String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }
}
