package com.traceless.gamesdk.bean;

/**
 * Stand-in for the Traceless (99you) SDK's role sync record; it keeps the uid, level and
 * creation time.
 */
public class GameRoleData {
    public String uid;
    public int role_level;
    public long role_ctime;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSid(String sid) {
    }

    public void setSname(String sname) {
    }

    public void setRole_id(String role_id) {
    }

    public void setRole_name(String role_name) {
    }

    public void setRole_level(int role_level) {
        this.role_level = role_level;
    }

    public void setRole_ctime(long role_ctime) {
        this.role_ctime = role_ctime;
    }
}
