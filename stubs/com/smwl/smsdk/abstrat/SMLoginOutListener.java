package com.smwl.smsdk.abstrat;

/** Stand-in for the X7 platform SDK's exit dialog listener. */
public interface SMLoginOutListener {
    void loginOutSuccess();

    void loginOutFail(String msg);

    void loginOutCancel();
}
