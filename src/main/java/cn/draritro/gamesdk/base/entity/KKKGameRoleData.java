/*
 * Holds the game's role for role login, creation and level updates. Every field is text, numbers
 * included. SdkTracker.recordRole posts role id, name, level, server id and power from it, and
 * posts a null field as an empty string.
 */
package cn.draritro.gamesdk.base.entity;

/**
 * The game's role as reported on role login, creation and level change.
 */
public class KKKGameRoleData {
    private String roleId;
    private String roleName;
    /**
     * Text, not a number, so a level such as "10" is passed on unchanged.
     */
    private String roleLevel;
    private String roleCTime;
    private String roleLevelMTime;
    private String serverId;
    private String serverName;
    private String vipLevel;
    private String userMoney;
    /**
     * Text as the game gives it; SdkTracker posts it under "power".
     */
    private String power;
    private String professionId;
    private String partyId;
    /**
     * This class has a getter but no setter for it, so it stays null unless it is set some other
     * way.
     */
    private String partyName;
    private String partyRoleId;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getRoleLevelMTime() {
        return roleLevelMTime;
    }

    public void setRoleLevelMTime(String roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }

    public String getServerId() {
        return serverId;
    }

    /**
     * SdkTracker.recordRole posts this under "server_id".
     */
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getUserMoney() {
        return userMoney;
    }

    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getProfessionId() {
        return professionId;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getPartyRoleId() {
        return partyRoleId;
    }

    public void setPartyRoleId(String partyRoleId) {
        this.partyRoleId = partyRoleId;
    }
}
