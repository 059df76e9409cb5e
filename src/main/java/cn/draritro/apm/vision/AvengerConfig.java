/*
 * Loads the asset properties file into a Properties map once, in the constructor. inited is true
 * only if the load finished without an IOException; otherwise the map stays empty and every lookup
 * returns null. AvengerSubPlugin lists the plugin classes that Avenger creates by reflection from
 * className.
 */
package cn.draritro.apm.vision;

import android.content.Context;

import cn.draritro.apm.jarvis.log.JLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

/**
 * Settings of the data SDK, read from assets/avenger_local_local.properties; inited once read.
 */
public class AvengerConfig {
    static final String LOCAL_FILE = "avenger_local_local.properties";

    /** The sub plugins Avenger can create, each by its class name. */
    public enum AvengerSubPlugin {
        DataSDK("cn.draritro.apm.datasdk.DataSdkPluginSdk");

        final String className;

        AvengerSubPlugin(String className) {
            this.className = className;
        }
    }

    private final Properties localMap = new Properties();
    private boolean inited;

    /**
     * Package-private, so only code in this package, such as Avenger.start, can construct it.
     */
    AvengerConfig(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(LOCAL_FILE);
            localMap.load(in);
            inited = true;
        } catch (IOException e) {
            JLog.d("Avenger", "读取 " + LOCAL_FILE + " 失败: " + e);
        } finally {
            // Closing in finally releases the stream whether load succeeded or threw.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public boolean isInited() {
        return inited;
    }

    /**
     * Returns the live Properties rather than a copy; values are Strings, which callers cast.
     */
    public Map<Object, Object> getLocalMap() {
        return localMap;
    }
}
