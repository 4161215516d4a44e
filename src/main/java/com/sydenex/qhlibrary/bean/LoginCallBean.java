/*
 * Holds the result of a login: a status code and message plus user fields and two ints, qhage and
 * showxh. Three constructors fill different subsets, and any field a constructor does not take
 * stays null, or 0 for the ints, until its setter is called.
 */
package com.sydenex.qhlibrary.bean;

/**
 * Description : 登录成功后返回的数据
 */
public class LoginCallBean {

    /**
     * uid : 编号
     * token : 登录token
     * code : 状态
     * uname : 用户名
     */
    private String code;
    private String msg;
    private String uid;
    private String uname;
    private String token;
    private String upi;
    private String gameuid;
    private String xid;
    private int showxh;

    public int getQhage() {
        return qhage;
    }

    public void setQhage(int qhage) {
        this.qhage = qhage;
    }

    /**
     * Plain int, so it reads 0 when never set rather than null.
     */
    private int qhage;

    /**
     * Leaves gameuid, xid and upi null and showxh at 0.
     */
    public LoginCallBean(String code, String msg, String uid, String token, String uname, int qhage) {
        this.code = code;
        this.msg = msg;
        this.uid = uid;
        this.token = token;
        this.uname = uname;
        this.qhage = qhage;
    }

    /**
     * Adds gameuid and xid but still leaves upi null and showxh 0; qhage comes last here, unlike
     * the first constructor.
     */
    public LoginCallBean(String code, String msg, String uid, String token, String uname, String gameuid, String xid,int qhage) {
        this.code = code;
        this.msg = msg;
        this.uid = uid;
        this.token = token;
        this.uname = uname;
        this.gameuid = gameuid;
        this.xid = xid;
        this.qhage = qhage;
    }

    /**
     * Fills every field except upi; note that qhage sits before gameuid and showxh precedes xid,
     * so argument order differs from the other constructors.
     */
    public LoginCallBean(String code, String msg, String uid, String token, String uname, int qhage, String gameuid, int showxh, String xid) {
        this.code = code;
        this.msg = msg;
        this.uid = uid;
        this.token = token;
        this.uname = uname;
        this.qhage = qhage;
        this.gameuid = gameuid;
        this.showxh = showxh;
        this.xid = xid;
    }

    /**
     * Leaves every String null and both ints 0, so values must be supplied through the setters.
     */
    public LoginCallBean() {
    }

    public String getUpi() {
        return upi;
    }

    public void setUpi(String upi) {
        this.upi = upi;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUname() {
        return uname;
    }

    public String getXid() {
        return xid;
    }

    public void setXid(String xid) {
        this.xid = xid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getGameuid() {
        return gameuid;
    }

    public void setGameuid(String gameuid) {
        this.gameuid = gameuid;
    }

    public int getShowxh() {
        return showxh;
    }

    public void setShowxh(int showxh) {
        this.showxh = showxh;
    }
}
