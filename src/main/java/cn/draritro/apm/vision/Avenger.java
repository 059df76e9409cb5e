package cn.draritro.apm.vision;

import android.content.Context;

import cn.draritro.apm.jarvis.log.JLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Core of the data SDK: null until start(Context) reads its config; keeps one instance of each
 * sub plugin.
 */
public class Avenger {
    private static Avenger instance;
    private final AvengerConfig avengerConfig;
    private final Map<AvengerConfig.AvengerSubPlugin, BasePlugin> plugins = new HashMap<>();

    private Avenger(AvengerConfig avengerConfig) {
        this.avengerConfig = avengerConfig;
    }

    /** Starts the core once, from the app context (or the given one while there is none) and its assets/avenger_local_local.properties. */
    public static synchronized void start(Context context) {
        // Later calls are ignored, even with another context, so the first caller's assets decide
        // the config.
        if (instance == null) {
            // In Application.attachBaseContext the base context has no application context yet.
            Context app = context.getApplicationContext();
            instance = new Avenger(new AvengerConfig(app != null ? app : context));
            JLog.d("Avenger", "Avenger start, inited = " + instance.avengerConfig.isInited());
        }
    }

    public static Avenger getInstance() {
        // Null until start(Context) has run.
        return instance;
    }

    public AvengerConfig getAvengerConfig() {
        return avengerConfig;
    }

    public synchronized BasePlugin obtainPlugin(AvengerConfig.AvengerSubPlugin subPlugin) {
        BasePlugin plugin = plugins.get(subPlugin);
        if (plugin == null) {
            try {
                // The class needs a public no-arg constructor. On failure the error is logged and
                // null is returned, and nothing is cached, so the next call tries again.
                plugin = (BasePlugin) Class.forName(subPlugin.className).newInstance();
                plugins.put(subPlugin, plugin);
            } catch (Exception e) {
                JLog.d("Avenger", "obtainPlugin " + subPlugin + " 失败: " + e);
            }
        }
        return plugin;
    }

    // Fuse_Test_Model=true in the properties file turns the fuse test model on
    public boolean isFuseTestModel() {
        // Only the exact value "true" turns it on; "TRUE", or a missing file or key, leaves it
        // off.
        return "true".equals(avengerConfig.getLocalMap().get("Fuse_Test_Model"));
    }
}
