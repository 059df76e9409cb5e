package com.xmgame.sdk;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Xiaomi Fengxing (xmgame) SDK's lifecycle entry point: it records each call it
 * receives, in order, for tests to read.
 */
public class XMGameSDK {
    private static XMGameSDK instance;

    public final List<String> calls = new ArrayList<>();

    public static synchronized XMGameSDK getInstance() {
        if (instance == null) {
            instance = new XMGameSDK();
        }
        return instance;
    }

    public void onStart() {
        calls.add("onStart");
    }

    public void onRestart() {
        calls.add("onRestart");
    }

    public void onResume() {
        calls.add("onResume");
    }

    public void onPause() {
        calls.add("onPause");
    }

    public void onStop() {
        calls.add("onStop");
    }

    public void onDestroy() {
        calls.add("onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onNewIntent(Intent intent) {
        calls.add("onNewIntent " + intent.getAction());
    }
}
