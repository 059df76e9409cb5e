package com.huawei.hms.jos;

/** Stand-in for the HMS app services client: init starts HMS, which the stand-in has no need of. */
public class JosAppsClient {
    /**
     * Does nothing here, whereas HMS initialises its game services.
     */
    public void init() {
    }
}
