package com.traceless.gamesdk.interfaces;

/**
 * Stand-in for the Traceless (99you) SDK's exit-dialog listener: 7 quit, 6 cancel.
 */
public interface OnGameExitListener {

    void onEvent(int onGameExit);
}
