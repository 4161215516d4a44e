/*
 * Validates phone-number text in two stages: a regex match, then an optional prefix filter.
 */
package com.sydenex.qhlibrary.utils;

import java.util.List;

/**
 * Description : 格式校验
 */
public class RegexUtils {
    /**
     * 大陆手机号: 1 开头的 11 位数字; newSegments 不为 null 时只认可这些号段
     */
    public static boolean isMobileExact(CharSequence input, List<String> newSegments) {
        if (input == null || !input.toString().matches("^1\\d{10}$")) {
            return false;
        }
        if (newSegments == null) {
            return true;
        }
        // An empty list rejects every number; for example, "15012345678" passes with ["150"] but
        // fails with ["138"].
        for (String segment : newSegments) {
            if (input.toString().startsWith(segment)) {
                return true;
            }
        }
        return false;
    }
}
