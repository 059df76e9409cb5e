/*
 * Writes debug lines to logcat under the single tag "KKK".
 */
package cn.draritro.gamesdk.k3.util;

import android.util.Log;

public class LogKKK {

    private static final String TAG = "KKK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
