package com.smwl.smsdk.abstrat;

/** Stand-in for the X7 platform SDK's init listener. */
public interface SMInitListener {
    void onSuccess();

    void onFail(String msg);
}
