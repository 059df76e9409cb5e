/*
 * Builds a repeating main-looper timer in a fixed order: setConfig and setCallback, then builder
 * to create the tick Runnable, then start, which reads config and posts that Runnable. Each tick
 * reposts itself before it calls onTime, so the next tick is already queued when the callback
 * runs. start removes any pending tick first, so calling it twice does not double the rate. stop
 * removes the pending tick.
 */
package cn.draritro.apm.jarvis.hourglass;

import android.os.Handler;
import android.os.Looper;

import cn.draritro.apm.jarvis.log.JLog;

/**
 * Repeating timer on the main looper: after start the callback runs every TIME_INTERVAL ms until
 * stop.
 */
public class Hourglass {

    public static class HourglassConfig {
        public long TIME_INTERVAL;
        // true: the first tick comes at once; false: after one interval
        public boolean isStartTiming;
    }

    public interface HourglassCallback {
        void onTime();
    }

    private final String name;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private HourglassConfig config;
    private HourglassCallback callback;
    private Runnable tick;

    public Hourglass(String name) {
        this.name = name;
    }

    public Hourglass setConfig(HourglassConfig config) {
        this.config = config;
        return this;
    }

    public Hourglass setCallback(HourglassCallback callback) {
        this.callback = callback;
        return this;
    }

    public Hourglass builder() {
        // Each builder call makes a new Runnable, and start and stop remove only the current one,
        // so a tick posted before a later builder call stays scheduled.
        tick = new Runnable() {
            @Override
            public void run() {
                // Reposting first keeps ticks one interval apart from each tick's start, e.g. with
                // 60000 ms and isStartTiming they come at 0, 60 s, 120 s.
                handler.postDelayed(this, config.TIME_INTERVAL);
                if (callback != null) {
                    callback.onTime();
                }
            }
        };
        return this;
    }

    public void start() {
        JLog.d("hourglass", name + " start, interval " + config.TIME_INTERVAL);
        handler.removeCallbacks(tick);
        // isStartTiming true posts with delay 0; otherwise the first tick waits one full interval.
        handler.postDelayed(tick, config.isStartTiming ? 0L : config.TIME_INTERVAL);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
