package com.smwl.smsdk.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.smwl.smsdk.abstrat.SMInitListener;
import com.smwl.smsdk.abstrat.SMLoginListener;
import com.smwl.smsdk.abstrat.SMLoginOutListener;
import com.smwl.smsdk.abstrat.SMPayListener;
import com.smwl.smsdk.bean.PayInfo;
import com.smwl.smsdk.bean.SMUserInfo;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the X7 platform SDK (com.smwl.smsdk): init checks the app key; login signs in the
 * account the player chose (signInAs; none chosen = cancelled) with a token key derived from app
 * key and account; the platform's logout goes to the login listener; the exit dialog answers the
 * exit listener; payments are kept and answered unpaid unless a test called setPaid(true).
 */
public class SMPlatformManager {
    private static SMPlatformManager instance;
    private static String account;
    private static boolean paid;
    public static final List<PayInfo> PAYMENTS = new ArrayList<>();

    private String appKey;
    private Activity activity;
    private SMLoginListener loginListener;

    public static synchronized SMPlatformManager getInstance() {
        if (instance == null) {
            instance = new SMPlatformManager();
        }
        return instance;
    }

    /** The account the player signs in with on the platform's login page; null cancels. */
    public static void signInAs(String name) {
        account = name;
    }

    /** Tests only: whether the platform's payment page completes the payment. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public void init(Activity activity, String appKey, SMInitListener listener) {
        this.activity = activity;
        if (TextUtils.isEmpty(appKey)) {
            listener.onFail("appkey is empty");
            return;
        }
        this.appKey = appKey;
        listener.onSuccess();
    }

    public void Login(Activity activity, SMLoginListener listener) {
        this.activity = activity;
        this.loginListener = listener;
        if (appKey == null) {
            listener.onLoginFailed("not initialised");
        } else if (account == null) {
            listener.onLoginCancell("cancelled");
        } else {
            listener.onLoginSuccess(new SMUserInfo(sha1(appKey + ":" + account)));
        }
    }

    /** The player logs out from the platform's own page. */
    public void logout() {
        if (loginListener != null) {
            loginListener.onLogoutSuccess();
        }
    }

    public void Pay(Activity activity, PayInfo info, SMPayListener listener) {
        PAYMENTS.add(info);
        if (TextUtils.isEmpty(info.game_sign) || TextUtils.isEmpty(info.game_orderid)) {
            listener.onPayFailed("order not signed");
        } else if (paid) {
            listener.onPaySuccess(info.game_orderid);
        } else {
            listener.onPayFailed("unpaid");
        }
    }

    /** Shows the platform's exit dialog: quit, or stay in the game. */
    public void exitApp(final SMLoginOutListener listener) {
        if (activity == null) {
            listener.loginOutFail("not initialised");
            return;
        }
        new AlertDialog.Builder(activity).setMessage("退出游戏?")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.loginOutSuccess();
                    }
                })
                .setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.loginOutCancel();
                    }
                }).show();
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
