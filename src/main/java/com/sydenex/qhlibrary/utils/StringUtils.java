/*
 * Null-tolerant string helpers in which null counts as empty, with length 0.
 */
package com.sydenex.qhlibrary.utils;

/**
 * Description : 字符串
 */
public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static int length(CharSequence s) {
        return s == null ? 0 : s.length();
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        // Compares text content, so a StringBuilder and a String with the same characters are
        // equal; null equals only null.
        return a == null ? b == null : b != null && a.toString().equals(b.toString());
    }
}
