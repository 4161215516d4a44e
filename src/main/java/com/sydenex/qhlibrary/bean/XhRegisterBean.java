/*
 * Read-only response holder whose xhdata entries reuse LoginCallXhBean.XhdataBean, so both
 * responses share one entry shape.
 */
package com.sydenex.qhlibrary.bean;

import java.util.List;

/**
 * Description : 新增小号的返回
 */
public class XhRegisterBean {
    private String code;
    private String msg;
    private List<LoginCallXhBean.XhdataBean> xhdata;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<LoginCallXhBean.XhdataBean> getXhdata() {
        return xhdata;
    }
}
