package com.jsgame.master.entity.user;

import java.util.UUID;

/**
 * Stand-in for the JSMaster (9377) SDK's signed-in user: the token is derived from the account
 * the player entered, the timestamp is the sign-in time in seconds.
 */
public class JSMasterGotUserInfo {
    private final String token;
    private final long timestamp;

    public JSMasterGotUserInfo(String account) {
        this.token = UUID.nameUUIDFromBytes(("9377:" + account).getBytes()).toString().replace("-", "");
        this.timestamp = System.currentTimeMillis() / 1000;
    }

    public String getToken() {
        return token;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** The stand-in's accounts are all adult accounts. */
    public int getAge() {
        return 18;
    }
}
