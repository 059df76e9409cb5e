package com.traceless.gamesdk.interfaces;

import android.os.Bundle;

/**
 * Stand-in for the Traceless (99you) SDK's event listener: 1 login success, 2 login failure,
 * 4 paid, 5 not paid, 8 logged out, 17/18 role sync success/failure.
 */
public interface OnSDKEventListener {

    void onEvent(int onEvent, Bundle bundle);
}
