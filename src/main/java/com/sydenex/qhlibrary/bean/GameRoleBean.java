/*
 * Mutable holder of eight String fields, each null until its setter runs. Nothing here validates
 * or converts them, so act, uid, gid, serverid, rolename and roleid are read back exactly as the
 * game set them.
 */
package com.sydenex.qhlibrary.bean;

/**
 * Description : 游戏角色信息, 由游戏填写
 */
public class GameRoleBean {
    private String act;
    private String uid;
    private String gid;
    private String serverid;
    private String rolename;
    private String roleid;
    /**
     * Level and power are Strings, not numbers, so numeric values must be passed as text, for
     * example "35" rather than 35.
     */
    private String level;
    private String power;

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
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

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }
}
