/*
 * Keeps only the open id and country code.
 */
package com.huawei.hms.support.hwid.result;

/** Stand-in for the HMS signed-in HUAWEI ID account. */
public class AuthHuaweiId {
    private final String openId;
    private final String countryCode;

    public AuthHuaweiId(String openId, String countryCode) {
        this.openId = openId;
        this.countryCode = countryCode;
    }

    public String getOpenId() {
        return openId;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
