package com.huawei.hms.iap;

import android.app.Activity;

/** Stand-in for the HMS IAP entry point: gives the in-app purchase client of an activity. */
public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity);
    }
}
