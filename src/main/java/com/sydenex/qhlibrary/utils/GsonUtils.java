/*
 * Wraps one shared Gson instance, created once and reused for every conversion in both directions.
 */
package com.sydenex.qhlibrary.utils;

import com.google.gson.Gson;

/**
 * Description : JSON 转换
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
