package com.huawei.hms.iap.entity;

/** Stand-in for the HMS IAP owned-purchases query: the price type of the purchases to list. */
public class OwnedPurchasesReq {
    private int priceType;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public int getPriceType() {
        return priceType;
    }
}
