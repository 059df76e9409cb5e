package cn.draritro.gamesdk.k3.entity;

/** A user the server logged in: kept in the local user list for welcome back and switching. */
public class UserInfo {
    /**
     * A plain holder; fields stay 0 or null until filled.
     */
    public long uid;
    public String userName;
    public String token;
    public String phone;
}
