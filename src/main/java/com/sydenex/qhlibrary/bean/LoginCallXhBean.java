/*
 * Response shape parsed with GsonUtils by LoginServiceImpl, QuickLoginServiceImpl and
 * RegisterServiceImpl, which read getCode and getMsg. code is a String that those services turn
 * into an int and compare with 1.
 */
package com.sydenex.qhlibrary.bean;

import java.util.List;

/**
 * Description : 登录成功后返回的数据, 带小号列表
 */
public class LoginCallXhBean {
    private String code;
    private String msg;
    private String uid;
    private String token;
    private String uname;
    private String upi;
    /**
     * The int fields stay 0 when Gson finds no matching key, while the String, Integer and List
     * fields stay null.
     */
    private int qhage;
    private int showxh;
    private List<XhdataBean> xhdata;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getUname() {
        return uname;
    }

    public String getUpi() {
        return upi;
    }

    public int getQhage() {
        return qhage;
    }

    public void setQhage(int qhage) {
        this.qhage = qhage;
    }

    public int getShowxh() {
        return showxh;
    }

    public List<XhdataBean> getXhdata() {
        return xhdata;
    }

    public void setXhdata(List<XhdataBean> xhdata) {
        this.xhdata = xhdata;
    }

    /**
     * 小号: status 1 正常, 2 交易中, 3 已出售
     */
    public static class XhdataBean {
        private String uid;
        private String id;
        private String tag;
        /**
         * status is an Integer, so an entry that lacks it reads as null, not 0.
         */
        private Integer status;

        public String getUid() {
            return uid;
        }

        public String getId() {
            return id;
        }

        public String getTag() {
            return tag;
        }

        public Integer getStatus() {
            return status;
        }
    }
}
