/*
 * Turns a track call into a DataInsideEntity and posts it as a TRACK event. The type and id are
 * written as decimal text, and the four values are written as given. There is no waiting queue, so
 * calls made while the data SDK has no instance are dropped.
 */
package cn.draritro.gamesdk.base.track;

import android.content.Context;

import cn.draritro.apm.datasdk.DataInsideEntity;
import cn.draritro.apm.datasdk.DataInsideEvent;
import cn.draritro.apm.datasdk.DataSdkPluginSdk;

/**
 * Posts track records (type, event id and four values) through the data SDK; skipped while the
 * data SDK is not started.
 */
public class FuseTrackManager {
    /**
     * Created when the class loads; it has no state, so one shared instance serves every caller.
     */
    private static final FuseTrackManager instance = new FuseTrackManager();

    public static FuseTrackManager getInstance() {
        return instance;
    }

    public void invokeTrackEvent(Context context, int type, int eventId, String value1, String value2, String value3, String value4) {
        DataSdkPluginSdk dataSdk = DataSdkPluginSdk.getInstance();
        // The record is dropped, not kept, while the data SDK is not started.
        if (dataSdk == null) {
            return;
        }
        DataInsideEntity entity = new DataInsideEntity(context);
        // Example: type 3 and event id 12 go out as "3" and "12".
        entity.extendParam.put("track_type", String.valueOf(type));
        entity.extendParam.put("track_id", String.valueOf(eventId));
        entity.extendParam.put("value1", value1);
        entity.extendParam.put("value2", value2);
        entity.extendParam.put("value3", value3);
        entity.extendParam.put("value4", value4);
        dataSdk.postInsideData(context, entity, DataInsideEvent.TRACK);
    }
}
