/*
 * True only for ORIENTATION_PORTRAIT; landscape and undefined orientations both give false.
 */
package com.sydenex.qhlibrary.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Description : 屏幕
 */
public class ScreenUtils {
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
