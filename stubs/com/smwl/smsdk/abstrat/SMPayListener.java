package com.smwl.smsdk.abstrat;

/** Stand-in for the X7 platform SDK's pay listener. */
public interface SMPayListener {
    void onPaySuccess(Object result);

    void onPayFailed(Object result);

    void onPayCancell(Object result);
}
