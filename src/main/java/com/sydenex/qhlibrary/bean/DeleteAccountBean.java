/*
 * Mutable request holder: DeleteAccountServiceImpl sends number and pwd from here, while uid and
 * token come from SPUtils.
 */
package com.sydenex.qhlibrary.bean;

/**
 * Description : 注销账号请求参数; pwd 为密码或短信验证码
 */
public class DeleteAccountBean {
    private String number;
    private String pwd;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
