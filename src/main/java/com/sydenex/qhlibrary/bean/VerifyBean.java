/*
 * Immutable request holder: all five values are set once by the constructor, and only getters
 * follow. Its parameters are five Strings in the order uid, act, cardname, cardnum, gid, so the
 * compiler cannot catch two swapped arguments.
 */
package com.sydenex.qhlibrary.bean;

/**
 * Description : 实名认证请求参数
 */
public class VerifyBean {
    private String uid;
    private String act;
    private String cardname;
    private String cardnum;
    private String gid;

    public VerifyBean(String uid, String act, String cardname, String cardnum, String gid) {
        this.uid = uid;
        this.act = act;
        this.cardname = cardname;
        this.cardnum = cardnum;
        this.gid = gid;
    }

    public String getUid() {
        return uid;
    }

    public String getAct() {
        return act;
    }

    public String getCardname() {
        return cardname;
    }

    public String getCardnum() {
        return cardnum;
    }

    public String getGid() {
        return gid;
    }
}
