/*
 * Read-only holder; status is an Integer, so it can be null where an int could not.
 */
package com.sydenex.qhlibrary.bean;

/**
 * Description : 短信接口的返回
 */
public class SmsServiceBean {
    private Integer status;
    private String msg;

    public Integer getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
