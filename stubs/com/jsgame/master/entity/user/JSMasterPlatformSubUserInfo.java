package com.jsgame.master.entity.user;

import java.util.List;

/**
 * Stand-in for the JSMaster (9377) SDK's role report, built as given so tests can read what
 * reached the SDK.
 */
public class JSMasterPlatformSubUserInfo {
    public int guildId;
    public String guildName;
    public int guildTitleId;
    public String guildTitleName;
    public List<String> friendsList;
    public int power;
    public int professionId;
    public String profession;
    public String gender;
    public String vipLevel;
    public String userName;
    public String roleId;
    public String roleName;
    public String gameLevel;
    public String zoneId;
    public String zoneName;
    public long roleCTime;

    public static class Builder {
        private final JSMasterPlatformSubUserInfo info = new JSMasterPlatformSubUserInfo();

        public Builder setGuildId(int guildId) {
            info.guildId = guildId;
            return this;
        }

        public Builder setGuildName(String guildName) {
            info.guildName = guildName;
            return this;
        }

        public Builder setGuildTitleId(int guildTitleId) {
            info.guildTitleId = guildTitleId;
            return this;
        }

        public Builder setGuildTitleName(String guildTitleName) {
            info.guildTitleName = guildTitleName;
            return this;
        }

        public Builder setFriendsList(List<String> friendsList) {
            info.friendsList = friendsList;
            return this;
        }

        public Builder setPower(int power) {
            info.power = power;
            return this;
        }

        public Builder setProfessionId(int professionId) {
            info.professionId = professionId;
            return this;
        }

        public Builder setProfession(String profession) {
            info.profession = profession;
            return this;
        }

        public Builder setGender(String gender) {
            info.gender = gender;
            return this;
        }

        public Builder setVipLevel(String vipLevel) {
            info.vipLevel = vipLevel;
            return this;
        }

        public Builder setUserName(String userName) {
            info.userName = userName;
            return this;
        }

        public Builder setRoleId(String roleId) {
            info.roleId = roleId;
            return this;
        }

        public Builder setRoleName(String roleName) {
            info.roleName = roleName;
            return this;
        }

        public Builder setGameLevel(String gameLevel) {
            info.gameLevel = gameLevel;
            return this;
        }

        public Builder setZoneId(String zoneId) {
            info.zoneId = zoneId;
            return this;
        }

        public Builder setZoneName(String zoneName) {
            info.zoneName = zoneName;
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
