package com.huawei.hms.jos;

import android.app.Activity;

/** Stand-in for the HMS app services client: init connects the activity to HMS. */
public class JosAppsClient {
    private final Activity activity;
    private boolean connected = false;

    JosAppsClient(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        connected = activity != null;
    }
}
