/*
 * Mutable holder of ten String fields, each null until set; the class itself does no checking,
 * formatting or signing. money is a String, so an amount such as "6.00" travels as text exactly as
 * the game wrote it.
 */
package com.sydenex.qhlibrary.bean;

/**
 * Description : 支付参数, 由游戏填写
 */
public class PayBean {
    private String money;
    private String goodsName;
    private String goodsId;
    private String uid;
    private String gid;
    private String ext;
    private String roleId;
    private String serverId;
    /**
     * sign is stored as given; nothing in this class computes it or checks it against the other
     * fields.
     */
    private String sign;
    private String roleName;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
