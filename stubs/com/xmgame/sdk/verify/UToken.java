package com.xmgame.sdk.verify;

/**
 * Stand-in for the Xiaomi Fengxing (xmgame) SDK's sign-in token: the user id and session token
 * the SDK derived from the player's account.
 */
public class UToken {
    private final String userID;
    private final String token;

    public UToken(String userID, String token) {
        this.userID = userID;
        this.token = token;
    }

    public String getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }
}
