/*
 * Immutable request holder set once by the constructor. LoginServiceImpl sends all four values,
 * while RegisterServiceImpl sends account, pwd and gid and leaves tag out.
 */
package com.sydenex.qhlibrary.bean;

/**
 * Description : 登录, 注册请求参数; tag 1 账号, 2 手机号
 */
public class LoginBean {
    private String account;
    private String pwd;
    private String gid;
    private Integer tag;

    public LoginBean(String account, String pwd, String gid, Integer tag) {
        this.account = account;
        this.pwd = pwd;
        this.gid = gid;
        this.tag = tag;
    }

    public String getAccount() {
        return account;
    }

    public String getPwd() {
        return pwd;
    }

    public String getGid() {
        return gid;
    }

    public Integer getTag() {
        return tag;
    }
}
