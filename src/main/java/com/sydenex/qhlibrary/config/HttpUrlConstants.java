/*
 * getRegisterUrl and getUpdataPwdUrl both return the bare API_URL, so each request picks its
 * action through a cmd param. getAddXhUrl instead builds cmd into the query string.
 */
package com.sydenex.qhlibrary.config;

/**
 * Description : 接口地址
 */
public class HttpUrlConstants {
    // 接口地址, 由参数 cmd 区分
    private static final String API_URL = "https://m.sdkhost.example/unionapp/api.html";

    public static String getRegisterUrl() {
        return API_URL;
    }

    public static String getUpdataPwdUrl() {
        return API_URL;
    }

    // 新增小号
    public static String getAddXhUrl() {
        return API_URL + "?cmd=addxh";
    }
}
