package com.huawei.hms.api;

import android.app.Application;

/** Stand-in for HMS's services util: keeps the application the HMS clients work in. */
public class HuaweiMobileServicesUtil {
    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }
}
