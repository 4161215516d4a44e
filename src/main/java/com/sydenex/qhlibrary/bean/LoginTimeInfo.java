/*
 * Read-only holder of an int code and a msg; no setters exist.
 */
package com.sydenex.qhlibrary.bean;

/**
 * Description : 登录时长检查的返回
 */
public class LoginTimeInfo {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
