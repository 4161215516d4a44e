/*
 * Read-only response holder whose four fields are all Strings, including qhage, which
 * LoginCallXhBean keeps as an int.
 */
package com.sydenex.qhlibrary.bean;

/**
 * Description : 实名认证的返回
 */
public class VerifyCallBean {
    private String code;
    private String type;
    private String msg;
    private String qhage;

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public String getQhage() {
        return qhage;
    }
}
