package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

/**
 * Stand-in for the HMS app update client. The stand-in store holds no newer version, so the
 * check answers status 3 (no update) on the main thread, unless the callback was released.
 */
public class AppUpdateClient {
    private CheckUpdateCallBack callBack;

    AppUpdateClient() {
    }

    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        this.callBack = callBack;
        final Intent intent = new Intent();
        intent.putExtra("status", 3);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AppUpdateClient.this.callBack != null) {
                    AppUpdateClient.this.callBack.onUpdateInfo(intent);
                }
            }
        });
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        new AlertDialog.Builder(context)
                .setMessage(String.valueOf(info))
                .setPositiveButton("确定", null)
                .setCancelable(!forceUpdate)
                .show();
    }

    public void releaseCallBack() {
        callBack = null;
    }
}
