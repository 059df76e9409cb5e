/*
 * Hourglass callback that, on each tick, posts a new DataInsideEntity with event FIFTEEN_ALIVE
 * through InsideDataReporter, using that reporter's stored app context.
 */
package cn.draritro.apm.datasdk;

import android.content.Context;

import cn.draritro.apm.jarvis.hourglass.Hourglass;
import cn.draritro.apm.jarvis.log.JLog;

/**
 * Each fifteen minutes: a fifteen_alive heartbeat record through the inside reporter.
 */
public class FifteenTimerCallback implements Hourglass.HourglassCallback {

    @Override
    public void onTime() {
        JLog.d("datasdk", "Fifteen Alive");
        Context context = InsideDataReporter.appContext;
        // A tick that comes before the reporter has its context is dropped, not queued.
        if (context != null) {
            InsideDataReporter.postInsideData(context, new DataInsideEntity(context), DataInsideEvent.FIFTEEN_ALIVE);
        }
    }
}
