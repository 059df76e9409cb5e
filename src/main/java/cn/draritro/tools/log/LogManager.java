/*
 * Until init stores the file path, lines go to logcat only. After that, each call appends one
 * timestamped line, opening and closing the file every time.
 */
package cn.draritro.tools.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Writes SDK log lines to logcat and, once initialised, straight to a file in the app's files folder. */
public class LogManager {

    private static File logFile;

    /**
     * Uses the application context's files folder; calling init again just points at the same
     * file.
     */
    public static void init(Context context) {
        logFile = new File(context.getApplicationContext().getFilesDir(), "commonsdk.log");
    }

    public static void logAtOnce(String tag, String message) {
        Log.d(tag, message);
        if (logFile == null) {
            return;
        }
        // The time is taken before the lock, so lines from different threads can land slightly out
        // of time order.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // The class lock serialises writers in this process, so lines from different threads do
        // not interleave.
        synchronized (LogManager.class) {
            try (FileWriter writer = new FileWriter(logFile, true)) {
                writer.write(time + " " + tag + ": " + message + "\n");
            } catch (IOException e) {
                // A failed write is only reported; the message has already reached logcat.
                Log.e(tag, "log file write failed", e);
            }
        }
    }
}
