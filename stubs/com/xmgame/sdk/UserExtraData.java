package com.xmgame.sdk;

/**
 * Stand-in for the Xiaomi Fengxing (xmgame) SDK's role record (data type 2 create, 3 login,
 * 4 level up, 5 exit); it keeps the data type and role id.
 */
public class UserExtraData {
    public int dataType;
    public String roleID;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setMoneyNum(int moneyNum) {
    }

    public void setRoleCreateTime(long roleCreateTime) {
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
    }

    public void setRoleLevel(String roleLevel) {
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
    }

    public void setServerID(int serverID) {
    }

    public void setServerName(String serverName) {
    }
}
