package com.huawei.hms.iap.entity;

/** Stand-in for the HMS IAP environment check result: payments are possible for the account. */
public class IsEnvReadyResult {
}
