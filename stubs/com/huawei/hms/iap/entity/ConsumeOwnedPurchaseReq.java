package com.huawei.hms.iap.entity;

/** Stand-in for the HMS IAP consume request: the token of the owned purchase to consume. */
public class ConsumeOwnedPurchaseReq {
    private String purchaseToken;

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
