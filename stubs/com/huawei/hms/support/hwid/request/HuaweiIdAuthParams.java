package com.huawei.hms.support.hwid.request;

/** Stand-in for the HMS HUAWEI ID sign-in parameters: the scope a sign-in asks for. */
public class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new HuaweiIdAuthParams("game");

    private final String scope;

    HuaweiIdAuthParams(String scope) {
        this.scope = scope;
    }

    public String getScope() {
        return scope;
    }
}
