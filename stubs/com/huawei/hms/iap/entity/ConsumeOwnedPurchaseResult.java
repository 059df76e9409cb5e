package com.huawei.hms.iap.entity;

/** Stand-in for the HMS IAP consume result: the owned purchase was consumed. */
public class ConsumeOwnedPurchaseResult {
}
