package com.smwl.smsdk.abstrat;

import com.smwl.smsdk.bean.SMUserInfo;

/** Stand-in for the X7 platform SDK's login listener (it also hears the platform's logout). */
public interface SMLoginListener {
    void onLoginSuccess(SMUserInfo userInfo);

    void onLoginFailed(String msg);

    void onLoginCancell(String msg);

    void onLogoutSuccess();
}
