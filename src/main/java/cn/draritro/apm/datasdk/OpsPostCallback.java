/*
 * Hawkeye.PostCallback that only writes the answer body or the error text to the datasdk debug
 * log; nothing is retried or stored.
 */
package cn.draritro.apm.datasdk;

import cn.draritro.apm.hawkeye.Hawkeye;
import cn.draritro.apm.jarvis.log.JLog;

/**
 * Logs the server's answer to the ops ping.
 */
public class OpsPostCallback implements Hawkeye.PostCallback {

    @Override
    public void onSuccess(String answer) {
        JLog.d("datasdk", "ops answer = " + answer);
    }

    @Override
    public void onFailure(String error) {
        JLog.d("datasdk", "ops failed = " + error);
    }
}
