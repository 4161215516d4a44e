/*
 * Singleton wrapper over the SharedPreferences file qh_sdk. Every read and write fetches the file
 * again through sp(), so each call depends on whatever EnContext.get() returns at that moment.
 */
package com.sydenex.qhlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydenex.qhlibrary.view.floating_view.EnContext;

/**
 * Description : SDK 的本地存储
 */
public class SPUtils {
    private static final SPUtils INSTANCE = new SPUtils();

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return EnContext.get().getSharedPreferences("qh_sdk", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key gives an empty string, never null.
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, without
        // reporting failure.
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        sp().edit().remove(key).apply();
    }

    public void clear() {
        sp().edit().clear().apply();
    }
}
