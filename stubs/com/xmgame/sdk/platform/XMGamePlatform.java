package com.xmgame.sdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.EditText;

import com.xmgame.sdk.PayParams;
import com.xmgame.sdk.UserExtraData;
import com.xmgame.sdk.verify.UToken;

import java.util.UUID;

/**
 * Stand-in for the Xiaomi Fengxing (xmgame) platform: every result goes to the listener given at
 * init. Init answers 1 when the app's meta-data names an app id (KKK_APPID), else 2. Sign-in
 * (also on switching account) is its own dialog where the player enters an account: code 4 with a
 * user id and token derived from it and the app id; an empty account 5 with an empty token;
 * cancelling 5 with none. The cashier answers 11 (not paid) unless a test calls
 * {@link #setPaid(boolean)} (then 10). What it receives is kept in public fields.
 */
public class XMGamePlatform {
    private static XMGamePlatform instance;
    private static boolean paid;

    public PayParams payParams;
    public UserExtraData extraData;
    private XMGameInitListener listener;
    private Activity activity;
    private String appId;

    public static synchronized XMGamePlatform getInstance() {
        if (instance == null) {
            instance = new XMGamePlatform();
        }
        return instance;
    }

    /** Only tests call this: the player pays at the cashier (true) or leaves it unpaid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public void init(Activity activity, XMGameInitListener listener) {
        this.activity = activity;
        this.listener = listener;
        appId = null;
        try {
            Bundle metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get("KKK_APPID");
            appId = value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appId == null || appId.isEmpty()) {
            listener.onInitResult(2, "缺少appId");
        } else {
            listener.onInitResult(1, "初始化成功");
        }
    }

    public void login(Activity activity) {
        this.activity = activity;
        final EditText account = new EditText(activity);
        account.setHint("小米账号");
        new AlertDialog.Builder(activity).setTitle("小米风行登录").setView(account).setCancelable(false)
                .setPositiveButton("登录", (dialog, which) -> {
                    String name = account.getText().toString().trim();
                    if (name.isEmpty()) {
                        listener.onLoginResult(5, new UToken("", ""));
                        return;
                    }
                    String userId = Integer.toString((appId + ":" + name).hashCode() & 0x7fffffff);
                    listener.onLoginResult(4, new UToken(userId, UUID.nameUUIDFromBytes(
                            (userId + ":" + System.currentTimeMillis()).getBytes()).toString()));
                })
                .setNegativeButton("取消", (dialog, which) -> listener.onLoginResult(5, null))
                .show();
    }

    /** Switching account signs in again on the last activity; the answer is a login result. */
    public void switchAccount() {
        login(activity);
    }

    public void pay(Activity activity, PayParams params) {
        this.payParams = params;
        if (paid) {
            listener.onPayResult(10, "支付成功");
        } else {
            listener.onPayResult(11, "未支付");
        }
    }

    public void submitExtraData(UserExtraData extraData) {
        this.extraData = extraData;
    }
}
