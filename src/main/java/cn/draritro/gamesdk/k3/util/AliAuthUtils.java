/*
 * Connects a one-click phone auth helper to the login screen. init, called by LoginActivity once
 * its config is ready, builds the helper only for a non-empty key and stores in isGetSIMOK whether
 * the environment supports it. getLoginToken then asks the helper for a token. The success
 * callback hides the loading view and posts the token through startLogin as mode 4. Both methods
 * overwrite the static activity field, so the callback reaches the activity that called most
 * recently.
 */
package cn.draritro.gamesdk.k3.util;

import android.content.Context;
import android.text.TextUtils;

import cn.draritro.gamesdk.k3.login.LoginActivity;

import oneclick.PhoneNumberAuthHelper;

import org.json.JSONException;
import org.json.JSONObject;

/** One-click phone sign-in: the helper's token logs in (mode 4). */
public class AliAuthUtils {
    /**
     * False whenever no helper was built.
     */
    public static boolean isGetSIMOK;
    private static PhoneNumberAuthHelper phoneNumberAuthHelper;
    private static LoginActivity loginActivity;

    public static PhoneNumberAuthHelper getPhoneNumberAuthHelper() {
        return phoneNumberAuthHelper;
    }

    /** Without an ali key there is no helper. */
    public static void init(LoginActivity activity, String aliKey) {
        loginActivity = activity;
        if (TextUtils.isEmpty(aliKey)) {
            phoneNumberAuthHelper = null;
            isGetSIMOK = false;
            return;
        }
        phoneNumberAuthHelper = new PhoneNumberAuthHelper(activity,
            new PhoneNumberAuthHelper.TokenResultListener() {
                @Override public void onTokenSuccess(String token) {
                    loginActivity.isGetAliLoginCallback = true;
                    loginActivity.hideLoading();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("token", token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // from 1, so a refused one-click token only shows the server's message.
                    loginActivity.startLogin(4, 1, jsonObject);
                }
            });
        phoneNumberAuthHelper.setAuthSDKInfo(aliKey);
        // checkEnvAvailable decides whether one-click can be offered on this device.
        isGetSIMOK = phoneNumberAuthHelper.checkEnvAvailable();
    }

    public static void getLoginToken(Context context) {
        // The context must be a LoginActivity; the cast fails otherwise.
        loginActivity = (LoginActivity) context;
        loginActivity.isGetAliLoginCallback = false;
        // Must follow an init that received a key; with no helper this call throws a
        // NullPointerException.
        phoneNumberAuthHelper.getLoginToken();
    }
}
