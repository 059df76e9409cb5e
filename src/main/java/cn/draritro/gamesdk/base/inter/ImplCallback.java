package cn.draritro.gamesdk.base.inter;

import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;

import org.json.JSONObject;

/**
 * What a channel reports back to the fuse layer.
 */
public interface ImplCallback {
    void initOnFinish(int code, String msg);

    /**
     * uid and userName are the channel's user (may be empty), extra carries what the server needs
     * to check the login (token and the like); token and sessionId may be null.
     */
    void onLoginSuccess(String uid, String userName, JSONObject extra, String token, String sessionId);

    /**
     * Only a code; no message goes with a login failure.
     */
    void onLoginFail(int code);

    void reloginOnFinish(int code, String msg);

    /**
     * One call for every pay outcome; the code alone tells them apart.
     */
    void onPayFinish(int code);

    void exitViewOnFinish(int code, String msg);

    /** Asks the server for an order of chargeInfo with the channel's extra params. */
    void getOrderId(JSONObject params, KKKGameChargeInfo chargeInfo, IRequestCallback callback);

    /** Tells the server about a paid purchase so it delivers it. */
    void noticeOrderWithResult(JSONObject params, IRequestCallback callback);
}
