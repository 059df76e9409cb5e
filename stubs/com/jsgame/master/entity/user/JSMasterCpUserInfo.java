package com.jsgame.master.entity.user;

/**
 * Stand-in for the JSMaster (9377) SDK's payer (the game's role) on a pay order, built as given.
 */
public class JSMasterCpUserInfo {
    public String roleName;
    public String roleId;
    public String userName;
    public String gameLevel;
    public String vipLevel;
    public String zoneName;
    public String balance;

    public static class Builder {
        private final JSMasterCpUserInfo info = new JSMasterCpUserInfo();

        public Builder setRoleName(String roleName) {
            info.roleName = roleName;
            return this;
        }

        public Builder setRoleId(String roleId) {
            info.roleId = roleId;
            return this;
        }

        public Builder setUserName(String userName) {
            info.userName = userName;
            return this;
        }

        public Builder setGameLevel(String gameLevel) {
            info.gameLevel = gameLevel;
            return this;
        }

        public Builder setVipLevel(String vipLevel) {
            info.vipLevel = vipLevel;
            return this;
        }

        public Builder setZoneName(String zoneName) {
            info.zoneName = zoneName;
            return this;
        }

        public Builder setBalance(String balance) {
            info.balance = balance;
            return this;
        }

        public JSMasterCpUserInfo build() {
            return info;
        }
    }
}
