package com.traceless.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.traceless.gamesdk.bean.GameRoleData;
import com.traceless.gamesdk.bean.PayData;
import com.traceless.gamesdk.bean.SDKConfig;
import com.traceless.gamesdk.constant.JConstant;
import com.traceless.gamesdk.interfaces.OnGameExitListener;
import com.traceless.gamesdk.interfaces.OnInitSdkListener;
import com.traceless.gamesdk.interfaces.OnSDKEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Traceless (99you) game SDK entry point. Init succeeds (event 9) with an app
 * id and fails (event 10) without one. Every later result goes to the listener given to
 * {@link #reCallBack}: sign-in is its own dialog where the player enters an account, the uid
 * and token being derived from it and the app id (event 1; cancelling or an empty account: 2);
 * logout, also from the float ball, is event 8; the cashier answers 5 (not paid) unless a test
 * calls {@link #setPaid(boolean)} (then 4); role sync answers 17 for the signed-in user, else 18.
 * The exit dialog answers 7 (quit) or 6 (cancel). What the SDK receives is kept in public fields.
 */
public class TracelessGamesApi {

    /** Tag of the float ball that the SDK adds to the game activity. */
    public static final String FLOATBALL_TAG = "traceless_floatball";

    private static TracelessGamesApi instance;
    private static boolean paid;

    public final List<String> calls = new ArrayList<>();
    public PayData payData;
    public GameRoleData roleData;
    private String appId;
    private String uid;
    private OnSDKEventListener listener;

    public static synchronized TracelessGamesApi getInstance() {
        if (instance == null) {
            instance = new TracelessGamesApi();
        }
        return instance;
    }

    /** Only tests call this: the player pays at the cashier (true) or leaves it unpaid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public void initSdk(Activity activity, SDKConfig config, OnInitSdkListener initListener) {
        appId = config.appId;
        boolean ok = appId != null && !appId.isEmpty();
        initListener.onEvent(ok ? 0 : 1, ok ? 9 : 10);
    }

    public void reCallBack(OnSDKEventListener listener) {
        this.listener = listener;
    }

    private void send(int event, Bundle bundle) {
        if (listener != null) {
            listener.onEvent(event, bundle);
        }
    }

    public void login(Activity activity) {
        final EditText account = new EditText(activity);
        account.setHint("99you账号");
        new AlertDialog.Builder(activity).setTitle("99you登录").setView(account).setCancelable(false)
                .setPositiveButton("登录", (dialog, which) -> {
                    String name = account.getText().toString().trim();
                    if (name.isEmpty()) {
                        send(2, null);
                        return;
                    }
                    uid = Integer.toString((appId + ":" + name).hashCode() & 0x7fffffff);
                    Bundle bundle = new Bundle();
                    bundle.putString(JConstant.USERKEY, uid);
                    bundle.putString(JConstant.TOKENKEY, UUID.nameUUIDFromBytes(
                            (uid + ":" + System.currentTimeMillis()).getBytes()).toString());
                    send(1, bundle);
                })
                .setNegativeButton("取消", (dialog, which) -> send(2, null))
                .show();
    }

    public void logout() {
        calls.add("logout");
        uid = null;
        send(8, null);
    }

    public void pay(Activity activity, PayData payData) {
        this.payData = payData;
        send(paid ? 4 : 5, null);
    }

    public void synchroniGameData(Activity activity, GameRoleData roleData) {
        this.roleData = roleData;
        send(uid != null && uid.equals(roleData.uid) ? 17 : 18, null);
    }

    public void gameExit(Activity activity, final OnGameExitListener exitListener) {
        new AlertDialog.Builder(activity).setTitle("确定退出游戏？").setCancelable(false)
                .setPositiveButton("退出", (dialog, which) -> exitListener.onEvent(7))
                .setNegativeButton("取消", (dialog, which) -> exitListener.onEvent(6))
                .show();
    }

    /** Shows the float ball (a logout button) on the activity, adding it the first time. */
    public void showFloatball(Activity activity) {
        View ball = activity.getWindow().getDecorView().findViewWithTag(FLOATBALL_TAG);
        if (ball == null) {
            TextView view = new TextView(activity);
            view.setText("注销");
            view.setTag(FLOATBALL_TAG);
            view.setOnClickListener(v -> logout());
            activity.addContentView(view, new ViewGroup.LayoutParams(-2, -2));
            ball = view;
        }
        ball.setVisibility(View.VISIBLE);
    }

    public void hideFloatball(Activity activity) {
        View ball = activity.getWindow().getDecorView().findViewWithTag(FLOATBALL_TAG);
        if (ball != null) {
            ball.setVisibility(View.GONE);
        }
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

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult " + requestCode + " " + resultCode);
    }
}
