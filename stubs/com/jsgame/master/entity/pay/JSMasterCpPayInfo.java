package com.jsgame.master.entity.pay;

import com.jsgame.master.entity.user.JSMasterCpUserInfo;

/**
 * Stand-in for the JSMaster (9377) SDK's pay order as the game fills it in; it keeps the amount,
 * product id and extra data.
 */
public class JSMasterCpPayInfo {
    public String amount;
    public String productId;
    public String extraData;

    public void setCpUserInfo(JSMasterCpUserInfo cpUserInfo) {
    }

    public void setDeveloperUrl(String developerUrl) {
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setRatio(int ratio) {
    }

    public void setProductName(String productName) {
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setAppName(String appName) {
    }

    public void setZoneId(String zoneId) {
    }

    public void setZoneName(String zoneName) {
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setProductNameNoCount(String productNameNoCount) {
    }

    public void setCount(int count) {
    }
}
