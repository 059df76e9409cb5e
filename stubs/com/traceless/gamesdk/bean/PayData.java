package com.traceless.gamesdk.bean;

/**
 * Stand-in for the Traceless (99you) SDK's pay order as the game fills it in; it keeps the
 * amount and item id.
 */
public class PayData {
    public String amount;
    public String item_id;

    public void setUid(String uid) {
    }

    public void setCporder(String cporder) {
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setItem_name(String item_name) {
    }

    public void setSid(String sid) {
    }

    public void setExtra(String extra) {
    }

    public void setRole_id(String role_id) {
    }
}
