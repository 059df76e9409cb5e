/*
 * Validates inside-data and file entities, turns them into JSON and inserts them into one shared
 * table, and runs two keep-alive timers. Both postInsideData overloads and postFile write into
 * insideTable, created on first use and named after the simple class name of whichever entity is
 * posted first. lastEntity holds the most recent entity from postInsideData, whose background flag
 * onStop and onRestart toggle. The one- and fifteen-minute timers start on the first
 * postInsideData, not on postFile, and stopTimers lets them start again. sendOpsPing builds a
 * query URL from the configured inside path and posts it through Hawkeye.
 */
package cn.draritro.apm.datasdk;

import android.content.Context;
import android.text.TextUtils;

import cn.draritro.apm.hawkeye.Hawkeye;
import cn.draritro.apm.jarvis.hourglass.Hourglass;
import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.vision.Avenger;
import cn.draritro.apm.wakanda.db.tables.DBTable;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class InsideDataReporter extends DataTableFactory {
    /**
     * Shared by postInsideData and postFile; its table name is the simple class name of the entity
     * that first triggers creation.
     */
    private static DBTable insideTable;
    /**
     * Assigned before the null check, so a call with a null context still overwrites it with null.
     */
    static Context appContext;
    /**
     * Only postInsideData updates it; postFile leaves it unchanged.
     */
    static DataInsideEntity lastEntity;
    private static boolean minuteStarted;
    private static boolean fifteenStarted;
    private static Hourglass minuteTimer;
    private static Hourglass fifteenTimer;

    public InsideDataReporter() {
    }

    public static void stopTimers() {
        // Flags are cleared whether or not the timers exist, so the next postInsideData replaces
        // both Hourglass references with new ones.
        minuteStarted = false;
        fifteenStarted = false;
        if (minuteTimer != null) {
            minuteTimer.stop();
            JLog.d("datasdk", "Minute Alive Stop");
        }

        if (fifteenTimer != null) {
            fifteenTimer.stop();
            JLog.d("datasdk", "Fifteen Alive Stop");
        }

    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onRestart() {
        if (lastEntity != null) {
            // Only the stored object changes; rows already inserted keep the background value they
            // were serialized with.
            lastEntity.background = "0";
            JLog.d("datasdk", "onRestart background = 0");
        }

    }

    public static void onStop() {
        if (lastEntity != null) {
            lastEntity.background = "1";
            JLog.d("datasdk", "onStop background = 1");
        }

    }

    // Starts the one-minute keep-alive timer once
    private static synchronized void startMinuteTimer() {
        // The flag is set before building the timer, so a failure in the builder leaves the timer
        // never retried; stopTimers resets it, so the next post after onDestroy restarts them.
        if (!minuteStarted) {
            minuteStarted = true;
            Hourglass.HourglassConfig config = new Hourglass.HourglassConfig();
            // 60000 ms is one minute.
            config.TIME_INTERVAL = 60000L;
            config.isStartTiming = false;
            // The timer name is the current time in milliseconds as a string.
            minuteTimer = (new Hourglass(System.currentTimeMillis() + "")).setConfig(config).setCallback(new MinuteTimerCallback()).builder();
            minuteTimer.start();
        }

    }

    // Starts the fifteen-minute keep-alive timer once
    private static synchronized void startFifteenTimer() {
        if (!fifteenStarted) {
            fifteenStarted = true;
            Hourglass.HourglassConfig config = new Hourglass.HourglassConfig();
            // 900000 ms is 15 × 60000 ms, fifteen minutes.
            config.TIME_INTERVAL = 900000L;
            config.isStartTiming = false;
            fifteenTimer = (new Hourglass(System.currentTimeMillis() + "")).setConfig(config).setCallback(new FifteenTimerCallback()).builder();
            fifteenTimer.start();
        }

    }

    public static void postInsideData(Context context, DataInsideEntity entity) {
        appContext = context;
        if (context == null) {
            throw new IllegalArgumentException("context不能为空");
        } else if (entity == null) {
            throw new IllegalArgumentException("entity不能为空");
        } else if (TextUtils.isEmpty(entity.pn)) {
            throw new IllegalArgumentException("DataInsideEntity.pn不能为空");
        } else {
            // The pn is matched to an enum constant by upper-casing it, for example "login"
            // becomes LOGIN; a pn with no matching constant makes valueOf throw
            // IllegalArgumentException. The overload then writes the lower-cased name back into
            // pn.
            postInsideData(context, entity, DataInsideEvent.valueOf(entity.pn.toUpperCase()));
        }
    }

    private static DBTable createInsideTable(Context context, DataInsideEntity entity) {
        // This key must be present in the local config map, or the first post fails with
        // IllegalArgumentException and insideTable stays null.
        String http_path = (String) Avenger.getInstance().getAvengerConfig().getLocalMap().get("DataSDK_Inside_Http_Path");
        if (TextUtils.isEmpty(http_path)) {
            throw new IllegalArgumentException("avenger_local_local.properties 未配置 DataSDK_Inside_Http_Path");
        } else {
            // For example, if postFile posts first, the table is named FileEntity and all later
            // inside data goes there too.
            return createTable(context, http_path, entity.getClass().getSimpleName(), true, null);
        }
    }

    public static void postInsideData(Context context, DataInsideEntity entity, DataInsideEvent event) {
        appContext = context;
        if (context == null) {
            throw new IllegalArgumentException("context不能为空");
        } else if (entity == null) {
            throw new IllegalArgumentException("entity不能为空");
        } else {
            if (event != null) {
                // A non-null event overrides any pn the caller set, using the lower-cased constant
                // name.
                entity.pn = event.toString().toLowerCase();
            }

            if (TextUtils.isEmpty(entity.pn)) {
                throw new IllegalArgumentException("DataInsideEntity.pn不能为空");
            } else {
                // The object returned by filterData, not the caller's, is what gets logged,
                // remembered and stored.
                entity = DataInsideEntity.filterData(context, entity);
                JLog.d("datasdk", "entity = " + entity.toString());
                lastEntity = entity;
                // Timers start before serialization, so they run even if the JSON conversion below
                // fails.
                startMinuteTimer();
                startFifteenTimer();
                JSONObject jsonObject = entity.entityParamToJSONObject();
                // entityParamToJSONObject returns null when reflection or JSON building fails.
                if (jsonObject == null) {
                    throw new IllegalArgumentException("entity to jsonObject不能为空");
                } else {
                    if (insideTable == null) {
                        insideTable = createInsideTable(context, entity);
                    }

                    insideTable.insert(jsonObject.toString(), entity.pn);
                }
            }
        }
    }

    public static void postFile(Context context, String pn, FileEntity entity) {
        appContext = context;
        if (context == null) {
            throw new IllegalArgumentException("context不能为空");
        } else if (entity == null) {
            throw new IllegalArgumentException("entity不能为空");
        } else {
            // The pn argument always overwrites whatever entity.pn held, so passing null or ""
            // throws.
            entity.pn = pn;
            if (TextUtils.isEmpty(entity.pn)) {
                throw new IllegalArgumentException("FileEntity.pn不能为空");
            } else {
                FileEntity realEntity = FileEntity.filterData(context, entity);
                JLog.d("datasdk", "entity = " + realEntity.toString());
                JSONObject jsonObject = realEntity.entityParamToJSONObject();
                if (jsonObject == null) {
                    throw new IllegalArgumentException("entity to jsonObject不能为空");
                } else {
                    if (insideTable == null) {
                        insideTable = createInsideTable(context, realEntity);
                    }

                    // Unlike postInsideData, this neither starts the timers nor updates
                    // lastEntity.
                    insideTable.insert(jsonObject.toString(), realEntity.pn);
                }
            }
        }
    }

    public static void sendOpsPing(Context context, String channel, String game_id, String package_id) throws UnsupportedEncodingException {
        appContext = context;
        String http_path = (String) Avenger.getInstance().getAvengerConfig().getLocalMap().get("DataSDK_Inside_Http_Path");
        if (TextUtils.isEmpty(http_path)) {
            throw new IllegalArgumentException("avenger_local_local.properties 未配置 DataSDK_Inside_Http_Path");
        } else {
            // With path P and the values from getOptions, the URL is
            // P/ops.gif?bus=0&sys=android&gameid=1&dsver=1.0.0&channelid=3k&packageid=533; the
            // values are appended as given, without encoding.
            StringBuffer buffer = new StringBuffer(http_path);
            buffer.append("/ops.gif?");
            buffer.append("bus=0");
            buffer.append("&sys=android");
            buffer.append("&gameid=" + game_id);
            buffer.append("&dsver=1.0.0");
            buffer.append("&channelid=" + channel);
            buffer.append("&packageid=" + package_id);
            JLog.d("datasdk", "post url = " + buffer.toString());
            // The request body is an empty string; the response goes to OpsPostCallback.
            Hawkeye.getInstance().post(buffer.toString(), "", new OpsPostCallback());
        }
    }
}
