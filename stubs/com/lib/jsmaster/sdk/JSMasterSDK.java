package com.lib.jsmaster.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.jsgame.master.callback.JSMasterCallBack;
import com.jsgame.master.callback.JSMasterQuitCallBack;
import com.jsgame.master.contacts.JSMasterGameAction;
import com.jsgame.master.entity.JSMasterConfig;
import com.jsgame.master.entity.JSMasterErrorInfo;
import com.jsgame.master.entity.pay.JSMasterCpPayInfo;
import com.jsgame.master.entity.user.JSMasterGotUserInfo;
import com.jsgame.master.entity.user.JSMasterPlatformSubUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the JSMaster (9377) platform SDK entry point. Sign-in is its own dialog: the
 * player enters an account and the user (token, timestamp) is derived from it; cancelling or an
 * empty account fails. A float view on the game activity lets the player switch account, the
 * answer going to the float-view listener. The cashier answers unpaid unless a test calls
 * {@link #setPaid(boolean)}. The quit dialog answers quit or cancel. What the SDK receives
 * (config, calls, pay order, role report) is kept in public fields for tests to read.
 */
public class JSMasterSDK {

    /** Tag of the float view that the SDK adds to the game activity. */
    public static final String FLOAT_VIEW_TAG = "jsmaster_float_view";

    private static JSMasterSDK instance;
    private static boolean paid;

    public JSMasterConfig config;
    public final List<String> calls = new ArrayList<>();
    public JSMasterCpPayInfo payInfo;
    public JSMasterGameAction action;
    public JSMasterPlatformSubUserInfo subUserInfo;
    private Activity gameActivity;
    private JSMasterCallBack<JSMasterGotUserInfo> floatViewListener;

    public static synchronized JSMasterSDK getInstance() {
        if (instance == null) {
            instance = new JSMasterSDK();
        }
        return instance;
    }

    /** Only tests call this: the player pays at the cashier (true) or leaves it unpaid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public void initApplication(Application app, JSMasterConfig config) {
        this.config = config;
    }

    /** Keeps the game activity and puts the float view (an account-switch button) on it. */
    public void initGameActivity(final Activity activity) {
        gameActivity = activity;
        TextView floatView = new TextView(activity);
        floatView.setText("切换账号");
        floatView.setTag(FLOAT_VIEW_TAG);
        floatView.setOnClickListener(v -> {
            if (floatViewListener != null) {
                signIn(activity, floatViewListener);
            }
        });
        activity.addContentView(floatView, new android.view.ViewGroup.LayoutParams(-2, -2));
    }

    public void setFloatViewSwitchAccountListener(Activity activity,
            JSMasterCallBack<JSMasterGotUserInfo> listener) {
        floatViewListener = listener;
    }

    public void login(Activity activity, JSMasterCallBack<JSMasterGotUserInfo> callBack) {
        signIn(activity, callBack);
    }

    private void signIn(Activity activity, final JSMasterCallBack<JSMasterGotUserInfo> callBack) {
        final EditText account = new EditText(activity);
        account.setHint("9377账号");
        new AlertDialog.Builder(activity).setTitle("9377登录").setView(account).setCancelable(false)
                .setPositiveButton("登录", (dialog, which) -> {
                    String name = account.getText().toString().trim();
                    if (name.isEmpty()) {
                        callBack.onFailed(new JSMasterErrorInfo(1001, "账号为空"));
                    } else {
                        callBack.onSuccess(new JSMasterGotUserInfo(name));
                    }
                })
                .setNegativeButton("取消", (dialog, which) ->
                        callBack.onFailed(new JSMasterErrorInfo(1002, "取消登录")))
                .show();
    }

    /** Keeps the order; paid: success with an order id derived from it, else failure. */
    public void doPayBySDK(Activity activity, JSMasterCpPayInfo payInfo, JSMasterCallBack<Bundle> callBack) {
        this.payInfo = payInfo;
        if (!paid) {
            callBack.onFailed(new JSMasterErrorInfo(2001, "未支付"));
            return;
        }
        Bundle data = new Bundle();
        data.putString("key_order_id", UUID.nameUUIDFromBytes((payInfo.extraData + payInfo.amount
                + System.nanoTime()).getBytes()).toString());
        callBack.onSuccess(data);
    }

    public void quit(Activity activity, final JSMasterQuitCallBack callBack) {
        new AlertDialog.Builder(activity).setTitle("确定退出游戏？").setCancelable(false)
                .setPositiveButton("退出", (dialog, which) -> callBack.quit())
                .setNegativeButton("取消", (dialog, which) -> callBack.cancel())
                .show();
    }

    /** The SDK has its quit dialog once it holds a game activity to show it on. */
    public boolean hadPlatformQuitUI() {
        return gameActivity != null;
    }

    public void submitUserInfo(Activity activity, JSMasterGameAction action, JSMasterPlatformSubUserInfo info) {
        this.action = action;
        this.subUserInfo = info;
    }

    public void onCreate(Activity activity) {
        calls.add("onCreate");
    }

    public void onStart(Activity activity) {
        calls.add("onStart");
    }

    public void onRestart(Activity activity) {
        calls.add("onRestart");
    }

    public void onResume(Activity activity) {
        calls.add("onResume");
    }

    public void onPause(Activity activity) {
        calls.add("onPause");
    }

    public void onStop(Activity activity) {
        calls.add("onStop");
    }

    public void onDestroy(Activity activity) {
        calls.add("onDestroy");
    }

    /** Releases the game activity and the float-view listener. */
    public void destroySDK(Activity activity) {
        calls.add("destroySDK");
        gameActivity = null;
        floatViewListener = null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        calls.add("onNewIntent " + intent.getAction());
    }
}
