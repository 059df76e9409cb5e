package com.traceless.gamesdk.bean;

/**
 * Stand-in for the Traceless (99you) SDK's pay order as the game fills it in, kept as given.
 */
public class PayData {
    public String uid;
    public String cporder;
    public String amount;
    public String item_id;
    public String item_name;
    public String sid;
    public String extra;
    public String role_id;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCporder(String cporder) {
        this.cporder = cporder;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }
}
