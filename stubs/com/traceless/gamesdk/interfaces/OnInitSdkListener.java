package com.traceless.gamesdk.interfaces;

/**
 * Stand-in for the Traceless (99you) SDK's init listener: a result code and the init event
 * (9 success, 10 failure).
 */
public interface OnInitSdkListener {

    void onEvent(int eventCode, int onEvent);
}
