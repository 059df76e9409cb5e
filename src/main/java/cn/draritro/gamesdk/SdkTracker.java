package cn.draritro.gamesdk;

import android.content.Context;

import cn.draritro.apm.datasdk.DataInsideEntity;
import cn.draritro.apm.datasdk.DataInsideEvent;
import cn.draritro.apm.datasdk.DataSdkPluginSdk;
import cn.draritro.apm.vision.Avenger;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts the SDK's own records (start steps, charges, roles) through the data SDK; nothing is
 * posted while the data SDK is not started.
 */
public class SdkTracker {
    private static Context context;
    /**
     * Records held until an application context exists, each stored as {record name, key-value
     * array}.
     */
    private static final List<Object[]> waiting = new ArrayList<>();

    /** Starts the data SDK core from its assets file. */
    public static void prepare(Context context) {
        Avenger.start(context);
    }

    public static void attach(Context context) {
        // During Application.attachBaseContext, getApplicationContext() is null, so the given
        // context is kept and post() checks again later.
        SdkTracker.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void trackStep(int step) {
        post("step", "step", String.valueOf(step));
    }

    public static void recordCharge(KKKGameChargeInfo info) {
        // amount goes out as the cents number in text: 600 becomes "600".
        post("charge", "amount", String.valueOf(info.getAmount()), "product_name", info.getProductName(),
                "role_id", info.getRoleId(), "server_id", info.getServerId());
    }

    public static void recordRole(KKKGameRoleData role) {
        post("role", "role_id", role.getRoleId(), "role_name", role.getRoleName(), "role_level", role.getRoleLevel(),
                "server_id", role.getServerId(), "power", role.getPower());
    }

    /**
     * keyValues alternate key and value. A null value is posted as "".
     */
    private static synchronized void post(String record, String... keyValues) {
        DataSdkPluginSdk dataSdk = DataSdkPluginSdk.getInstance();
        // With no started data SDK or no attach, the record is dropped rather than queued.
        if (dataSdk == null || context == null) {
            return;
        }
        waiting.add(new Object[]{record, keyValues});
        // During Application.attachBaseContext there is no application context yet for the data
        // SDK: the record waits for the next one.
        if (context.getApplicationContext() == null) {
            return;
        }
        // Waiting records go out in the order they came, the current one last.
        for (Object[] waited : waiting) {
            String[] pairs = (String[]) waited[1];
            DataInsideEntity entity = new DataInsideEntity(context);
            entity.extendParam.put("record", (String) waited[0]);
            for (int i = 0; i < pairs.length; i += 2) {
                entity.extendParam.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
            }
            dataSdk.postInsideData(context, entity, DataInsideEvent.TRACK);
        }
        waiting.clear();
    }
}
