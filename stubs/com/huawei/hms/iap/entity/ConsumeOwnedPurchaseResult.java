package com.huawei.hms.iap.entity;

/** Stand-in for the HMS IAP consume result: the purchase record that was consumed. */
public class ConsumeOwnedPurchaseResult {
    private final String consumePurchaseData;

    public ConsumeOwnedPurchaseResult(String consumePurchaseData) {
        this.consumePurchaseData = consumePurchaseData;
    }
}
