package com.jsgame.master.callback;

/**
 * Stand-in for the JSMaster (9377) SDK's quit-dialog callback: the player quits or cancels.
 */
public interface JSMasterQuitCallBack {

    void quit();

    void cancel();
}
