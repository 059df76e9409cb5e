package cn.draritro.apm.jarvis.log;

import android.util.Log;

/**
 * Debug log of the data SDK.
 */
public class JLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    // The caller's class name leads the line
    public static void d(Object caller, String tag, String msg) {
        // caller must be non-null; a GameActivity caller gives "GameActivity: msg".
        Log.d(tag, caller.getClass().getSimpleName() + ": " + msg);
    }
}
