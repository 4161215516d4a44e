/*
 * Immutable request holder; the constructor takes four Strings in the order code, pwd, tel, gid,
 * so swapped arguments still compile.
 */
package com.sydenex.qhlibrary.bean;

/**
 * Description : 手机注册请求参数
 */
public class SmsRegisterBean {
    private String code;
    private String pwd;
    private String tel;
    private String gid;

    public SmsRegisterBean(String code, String pwd, String tel, String gid) {
        this.code = code;
        this.pwd = pwd;
        this.tel = tel;
        this.gid = gid;
    }

    public String getCode() {
        return code;
    }

    public String getPwd() {
        return pwd;
    }

    public String getTel() {
        return tel;
    }

    public String getGid() {
        return gid;
    }
}
