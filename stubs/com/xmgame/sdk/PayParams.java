package com.xmgame.sdk;

/**
 * Stand-in for the Xiaomi Fengxing (xmgame) SDK's pay order as the game fills it in; it keeps the
 * price and role level.
 */
public class PayParams {
    public double price;
    public int roleLevel;

    public void setBuyNum(int buyNum) {
    }

    public void setCoinNum(int coinNum) {
    }

    public void setExtension(String extension) {
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setProductId(String productId) {
    }

    public void setProductDesc(String productDesc) {
    }

    public void setProductName(String productName) {
    }

    public void setCurrencyType(String currencyType) {
    }

    public void setRoleId(String roleId) {
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
    }

    public void setServerId(String serverId) {
    }

    public void setServerName(String serverName) {
    }

    public void setVip(String vip) {
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
    }

    public void setGameOrderId(String gameOrderId) {
    }
}
