package cn.draritro.gamesdk.base.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * The fuse layer's log; a game that set a handler (KKKGameSdk.logHandler) also gets each line as
 * a Message whose obj is the line.
 */
public class Logger {
    private static final String TAG = "commonsdk";
    public static Handler handler;

    public static void d(String msg) {
        Log.d(TAG, msg);
        send(msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
        send(msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
        send(msg);
    }

    private static void send(String msg) {
        // Read once, so a handler cleared by another thread between the check and the send cannot
        // cause a null dereference.
        Handler target = handler;
        if (target != null) {
            // obtain(target) ties the message to that handler.
            Message message = Message.obtain(target);
            message.obj = msg;
            target.sendMessage(message);
        }
    }
}
