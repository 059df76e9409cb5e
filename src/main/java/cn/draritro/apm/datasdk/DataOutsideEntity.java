package cn.draritro.apm.datasdk;

import android.content.Context;
import android.text.TextUtils;

import cn.draritro.apm.vision.BaseEntity;

/**
 * One outside record: pn names the event, background is "1" while the app is in the background.
 */
public class DataOutsideEntity extends BaseEntity {
    public String pn;
    public String background = "";

    public DataOutsideEntity(Context context) {
        super(context);
    }

    /** A record that does not say its background state gets the one of the last record. */
    public static DataOutsideEntity filterData(Context context, DataOutsideEntity entity) {
        // The same rule as the inside entity, but the state is taken only from
        // OutsideDataReporter's last record.
        if (TextUtils.isEmpty(entity.background)) {
            DataOutsideEntity last = OutsideDataReporter.lastEntity;
            // With no last record, or one without a state, the record counts as foreground: "0".
            entity.background = last == null || TextUtils.isEmpty(last.background) ? "0" : last.background;
        }
        return entity;
    }

    @Override
    public String toString() {
        return "DataOutsideEntity{pn='" + this.pn + '\'' + ", background='" + this.background + '\'' + ", extra=" + this.extendParam + '}';
    }
}
