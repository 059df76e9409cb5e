package com.xmgame.sdk;

/**
 * Stand-in for the Xiaomi Fengxing (xmgame) SDK's role record (data type 2 create, 3 login,
 * 4 level up, 5 exit), kept as given.
 */
public class UserExtraData {
    public int dataType;
    public int moneyNum;
    public long roleCreateTime;
    public String roleID;
    public String roleName;
    public String roleLevel;
    public long roleLevelUpTime;
    public int serverID;
    public String serverName;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
