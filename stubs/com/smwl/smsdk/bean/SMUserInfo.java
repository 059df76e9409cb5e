package com.smwl.smsdk.bean;

/** Stand-in for the X7 platform SDK's signed-in user. */
public class SMUserInfo {
    private final String tokenkey;

    public SMUserInfo(String tokenkey) {
        this.tokenkey = tokenkey;
    }

    public String getTokenkey() {
        return tokenkey;
    }
}
