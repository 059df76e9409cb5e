package com.huawei.hms.support.hwid.result;

/** Stand-in for the HMS signed-in HUAWEI ID account. */
public class AuthHuaweiId {
    private final String openId;
    private final String displayName;
    private final String countryCode;

    public AuthHuaweiId(String openId, String displayName, String countryCode) {
        this.openId = openId;
        this.displayName = displayName;
        this.countryCode = countryCode;
    }

    public String getOpenId() {
        return openId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
