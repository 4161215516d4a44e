/*
 * Shows a short Android toast with the given message in the given context.
 */
package com.sydenex.qhlibrary.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Description : 提示
 */
public class ToastUtils {
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
