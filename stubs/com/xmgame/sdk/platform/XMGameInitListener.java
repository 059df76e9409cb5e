package com.xmgame.sdk.platform;

import com.xmgame.sdk.XMGameOrder;
import com.xmgame.sdk.XMGameProduct;
import com.xmgame.sdk.verify.UToken;

import java.util.Map;

/**
 * Stand-in for the Xiaomi Fengxing (xmgame) SDK's one listener, given at init, that hears every
 * platform result (init 1/2, login 4 success, pay 10 success).
 */
public interface XMGameInitListener {

    void onSwitchAccount(UToken token);

    void onResult(int code, String msg);

    void onRechargeResult(int result, XMGameOrder order);

    void onPrivacyResult(int result, String msg);

    void onPayResult(int result, String msg);

    void onLogout(int code, String msg);

    void onLoginResult(int code, UToken token);

    void onInitResult(int code, String msg);

    void onFirstTouristLogin();

    void onFetchProductsResult(int code, Map<String, XMGameProduct> products);

    void onDestroy();

    void onCustomInitResult(String result);

    void onSinglePayResult(int result, XMGameOrder order);

    void onShareResult(int result, String msg);

    void onTouristBindResult(int result, UToken token);
}
