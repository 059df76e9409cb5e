package com.jsgame.master.entity;

/**
 * Stand-in for the JSMaster (9377) SDK's error answer: a code and a message.
 */
public class JSMasterErrorInfo {
    private final int errorCode;
    private final String errorMsg;

    public JSMasterErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
