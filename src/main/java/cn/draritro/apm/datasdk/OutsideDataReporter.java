/*
 * Posts outside records into one table created on first use. postOutsideData checks the context,
 * the entity and pn, fills a missing background from the previous record, stores the entity as
 * lastEntity, converts it to JSON and inserts it under its pn. The first post reads the upload
 * path from Avenger's local config, so Avenger.start must have run and DataSDK_Outside_Http_Path
 * must be set before it. onStop and onRestart change background on lastEntity, and later records
 * with no background value inherit that value.
 */
package cn.draritro.apm.datasdk;

import android.content.Context;
import android.text.TextUtils;

import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.vision.Avenger;
import cn.draritro.apm.wakanda.db.tables.DBTable;

import org.json.JSONObject;

/**
 * Outside counterpart of InsideDataReporter: one table and the last posted entity; the heartbeat
 * timers run in the inside reporter only.
 */
public class OutsideDataReporter extends DataTableFactory {
    /**
     * Created once and named after the first posted entity's class; every later post reuses it
     * whatever the entity's class.
     */
    private static DBTable outsideTable;
    /** onStop and onRestart flip background on this entity only. */
    static DataOutsideEntity lastEntity;

    // No timers of its own
    public static void stopTimers() {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    /**
     * Marks the last record as foreground, so the next record with an empty background gets "0".
     */
    public static void onRestart() {
        if (lastEntity != null) {
            lastEntity.background = "0";
            JLog.d("datasdk", "outside onRestart background = 0");
        }
    }

    public static void onStop() {
        if (lastEntity != null) {
            lastEntity.background = "1";
            JLog.d("datasdk", "outside onStop background = 1");
        }
    }

    /**
     * With no event, pn must already be set by the caller; the overload below checks it again
     * after any event is applied.
     */
    public static void postOutsideData(Context context, DataOutsideEntity entity) {
        if (context == null) {
            throw new IllegalArgumentException("context不能为空");
        } else if (entity == null) {
            throw new IllegalArgumentException("entity不能为空");
        } else if (TextUtils.isEmpty(entity.pn)) {
            throw new IllegalArgumentException("DataOutsideEntity.pn不能为空");
        } else {
            postOutsideData(context, entity, null);
        }
    }

    private static DBTable createOutsideTable(Context context, DataOutsideEntity entity) {
        // Avenger.getInstance() is null until Avenger.start has run, so this lookup requires the
        // core to be started.
        String http_path = (String) Avenger.getInstance().getAvengerConfig().getLocalMap().get("DataSDK_Outside_Http_Path");
        if (TextUtils.isEmpty(http_path)) {
            throw new IllegalArgumentException("avenger_local_local.properties 未配置 DataSDK_Outside_Http_Path");
        } else {
            // The table is named after the entity's simple class name, e.g. DataOutsideEntity.
            return createTable(context, http_path, entity.getClass().getSimpleName(), true, null);
        }
    }

    public static void postOutsideData(Context context, DataOutsideEntity entity, DataOutsideEvent event) {
        if (context == null) {
            throw new IllegalArgumentException("context不能为空");
        } else if (entity == null) {
            throw new IllegalArgumentException("entity不能为空");
        } else {
            if (event != null) {
                // An event replaces any pn already on the entity with its name in lower case, e.g.
                // an event named NAME gives pn "name".
                entity.pn = event.toString().toLowerCase();
            }

            if (TextUtils.isEmpty(entity.pn)) {
                throw new IllegalArgumentException("DataOutsideEntity.pn不能为空");
            } else {
                entity = DataOutsideEntity.filterData(context, entity);
                JLog.d("datasdk", "entity = " + entity.toString());
                // lastEntity is set before the JSON conversion and the insert, so a record that
                // fails in those steps still becomes the source for onStop, onRestart and the next
                // background fill.
                lastEntity = entity;
                JSONObject jsonObject = entity.entityParamToJSONObject();
                if (jsonObject == null) {
                    throw new IllegalArgumentException("entity to jsonObject不能为空");
                } else {
                    // If the path is missing, createOutsideTable throws and outsideTable stays
                    // null, so the next post tries again.
                    if (outsideTable == null) {
                        outsideTable = createOutsideTable(context, entity);
                    }

                    outsideTable.insert(jsonObject.toString(), entity.pn);
                }
            }
        }
    }
}
