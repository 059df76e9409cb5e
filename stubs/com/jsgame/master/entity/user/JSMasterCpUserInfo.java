/*
 * Every Builder setter drops its value, so build returns the same empty instance on each call.
 */
package com.jsgame.master.entity.user;

/**
 * Stand-in for the JSMaster (9377) SDK's payer (the game's role) on a pay order.
 */
public class JSMasterCpUserInfo {
    public static class Builder {
        private final JSMasterCpUserInfo info = new JSMasterCpUserInfo();

        public Builder setRoleName(String roleName) {
            return this;
        }

        public Builder setRoleId(String roleId) {
            return this;
        }

        public Builder setUserName(String userName) {
            return this;
        }

        public Builder setGameLevel(String gameLevel) {
            return this;
        }

        public Builder setVipLevel(String vipLevel) {
            return this;
        }

        public Builder setZoneName(String zoneName) {
            return this;
        }

        public Builder setBalance(String balance) {
            return this;
        }

        public JSMasterCpUserInfo build() {
            return info;
        }
    }
}
