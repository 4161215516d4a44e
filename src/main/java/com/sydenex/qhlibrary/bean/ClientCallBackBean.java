/*
 * Holds a msg and a data string set through setters; the class exposes no getters.
 */
package com.sydenex.qhlibrary.bean;

/**
 * Description : 初始化回调给游戏的数据
 */
public class ClientCallBackBean {
    private String msg;
    private String data;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(String data) {
        this.data = data;
    }
}
