package com.jsgame.master.callback;

import com.jsgame.master.entity.JSMasterErrorInfo;

/**
 * Stand-in for the JSMaster (9377) SDK's result callback: one success value or an error.
 */
public interface JSMasterCallBack<T> {

    void onSuccess(T data);

    void onFailed(JSMasterErrorInfo failInfo);
}
