/*
 * Every Builder setter other than setGuildId and setRoleCTime drops its value; build hands out the
 * builder's one instance, so either setter called after build still changes that object.
 */
package com.jsgame.master.entity.user;

import java.util.List;

/**
 * Stand-in for the JSMaster (9377) SDK's role report; it keeps the party (guild) id and the role's
 * creation time.
 */
public class JSMasterPlatformSubUserInfo {
    public int guildId;
    public long roleCTime;

    public static class Builder {
        private final JSMasterPlatformSubUserInfo info = new JSMasterPlatformSubUserInfo();

        public Builder setGuildId(int guildId) {
            info.guildId = guildId;
            return this;
        }

        public Builder setGuildName(String guildName) {
            return this;
        }

        public Builder setGuildTitleId(int guildTitleId) {
            return this;
        }

        public Builder setGuildTitleName(String guildTitleName) {
            return this;
        }

        public Builder setFriendsList(List<String> friendsList) {
            return this;
        }

        public Builder setPower(int power) {
            return this;
        }

        public Builder setProfessionId(int professionId) {
            return this;
        }

        public Builder setProfession(String profession) {
            return this;
        }

        public Builder setGender(String gender) {
            return this;
        }

        public Builder setVipLevel(String vipLevel) {
            return this;
        }

        public Builder setUserName(String userName) {
            return this;
        }

        public Builder setRoleId(String roleId) {
            return this;
        }

        public Builder setRoleName(String roleName) {
            return this;
        }

        public Builder setGameLevel(String gameLevel) {
            return this;
        }

        public Builder setZoneId(String zoneId) {
            return this;
        }

        public Builder setZoneName(String zoneName) {
            return this;
        }

        public Builder setRoleCTime(long roleCTime) {
            info.roleCTime = roleCTime;
            return this;
        }

        public JSMasterPlatformSubUserInfo build() {
            return info;
        }
    }
}
