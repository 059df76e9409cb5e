package cn.draritro.apm.datasdk;

import android.content.Context;
import android.text.TextUtils;

import cn.draritro.apm.vision.BaseEntity;

/**
 * One inside record: pn names the event, background is "1" while the app is in the background.
 */
public class DataInsideEntity extends BaseEntity {
    public String pn;
    public String background = "";

    public DataInsideEntity(Context context) {
        super(context);
    }

    /** A record that does not say its background state gets the one of the last record. */
    public static DataInsideEntity filterData(Context context, DataInsideEntity entity) {
        // TextUtils.isEmpty treats null like "". For example, after onStop set the last record to
        // "1", a heartbeat with no state is also stored as "1".
        if (TextUtils.isEmpty(entity.background)) {
            DataInsideEntity last = InsideDataReporter.lastEntity;
            // With no last record, or one without a state, the record counts as foreground: "0".
            entity.background = last == null || TextUtils.isEmpty(last.background) ? "0" : last.background;
        }
        return entity;
    }

    @Override
    public String toString() {
        return "DataInsideEntity{pn='" + this.pn + '\'' + ", background='" + this.background + '\'' + ", extra=" + this.extendParam + '}';
    }
}
