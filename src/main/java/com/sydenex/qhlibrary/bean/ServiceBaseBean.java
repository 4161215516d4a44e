/*
 * Holds a server reply: an int status code, a message and uid, several download fields, and
 * optional closepay, bizid, showtap and showys values. Each constructor fills a larger subset than
 * the last, and unfilled fields stay null. toString prints only the core and download fields.
 */
package com.sydenex.qhlibrary.bean;

/**
 * Description : 服务器返回参数
 */
public class ServiceBaseBean {
    public ServiceBaseBean() {
    }

    /**
     * Has no dlurl parameter, so the dlurl assignment reads the field itself and dlurl stays null;
     * closepay, bizid, showtap and showys also stay null.
     */
    public ServiceBaseBean(int code, String msg, String uid, String dltitle, String dlcontent, String apksize) {
        this.code = code;
        this.msg = msg;
        this.uid = uid;
        this.dlurl = dlurl;
        this.dltitle = dltitle;
        this.dlcontent = dlcontent;
        this.apksize = apksize;
    }

    /**
     * Adds closepay, bizid and dlurl, leaving showtap and showys null.
     */
    public ServiceBaseBean(int code, String msg, String uid, String closepay, String bizid, String dlurl, String dltitle, String dlcontent, String apksize) {
        this.code = code;
        this.msg = msg;
        this.uid = uid;
        this.closepay = closepay;
        this.bizid = bizid;
        this.dlurl = dlurl;
        this.dltitle = dltitle;
        this.dlcontent = dlcontent;
        this.apksize = apksize;
    }

    /**
     * Adds showtap; showys remains null.
     */
    public ServiceBaseBean(int code, String msg, String uid, String closepay, Integer showtap, String bizid, String dlurl, String dltitle, String dlcontent, String apksize) {
        this.code = code;
        this.msg = msg;
        this.uid = uid;
        this.closepay = closepay;
        this.showtap = showtap;
        this.bizid = bizid;
        this.dlurl = dlurl;
        this.dltitle = dltitle;
        this.dlcontent = dlcontent;
        this.apksize = apksize;
    }

    /**
     * The only constructor that sets every field, showys included; note showys sits between dlurl
     * and dltitle in the argument list.
     */
    public ServiceBaseBean(int code, String msg, String uid, String closepay, Integer showtap, String bizid, String dlurl, Integer showys, String dltitle, String dlcontent, String apksize) {
        this.code = code;
        this.msg = msg;
        this.uid = uid;
        this.closepay = closepay;
        this.showtap = showtap;
        this.bizid = bizid;
        this.dlurl = dlurl;
        this.showys = showys;
        this.dltitle = dltitle;
        this.dlcontent = dlcontent;
        this.apksize = apksize;
    }

    /**
     * Boxed Integer, like showtap, so null means the value was never supplied, whereas code is a
     * plain int that defaults to 0.
     */
    private Integer showys;

    public Integer getShowys() {
        return showys;
    }

    public void setShowys(Integer showys) {
        this.showys = showys;
    }

    public String getClosepay() {
        return closepay;
    }

    public void setClosepay(String closepay) {
        this.closepay = closepay;
    }

    private String closepay;

    public String getBizid() {
        return bizid;
    }

    public void setBizid(String bizid) {
        this.bizid = bizid;
    }

    private String bizid;

    /**
     * Plain int, so a bean built with the empty constructor reports code 0 until setCode is
     * called.
     */
    private int code;
    private String msg;
    private String uid;
    private String dlurl;
    private String dltitle;
    private String dlcontent;
    private String apksize;
    private Integer showtap;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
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

    public String getDlurl() {
        return dlurl;
    }

    public void setDlurl(String dlurl) {
        this.dlurl = dlurl;
    }

    public String getDltitle() {
        return dltitle;
    }

    public void setDltitle(String dltitle) {
        this.dltitle = dltitle;
    }

    public String getDlcontent() {
        return dlcontent;
    }

    public void setDlcontent(String dlcontent) {
        this.dlcontent = dlcontent;
    }

    public String getApksize() {
        return apksize;
    }

    public void setApksize(String apksize) {
        this.apksize = apksize;
    }

    public Integer getShowtap() {
        return showtap;
    }

    public void setShowtap(Integer showtap) {
        this.showtap = showtap;
    }

    /**
     * Omits closepay, bizid, showtap and showys, and string concatenation prints null fields as
     * the word null; a bean from the empty constructor gives ServiceBaseBean{code=0, msg='null',
     * uid='null', dlurl='null', dltitle='null', dlcontent='null', apksize='null'}.
     */
    @Override
    public String toString() {
        return "ServiceBaseBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", uid='" + uid + '\'' +
                ", dlurl='" + dlurl + '\'' +
                ", dltitle='" + dltitle + '\'' +
                ", dlcontent='" + dlcontent + '\'' +
                ", apksize='" + apksize + '\'' +
                '}';
    }
}
