package cn.draritro.apm.vision;

/**
 * A sub plugin of Avenger, created by Avenger.obtainPlugin.
 */
public abstract class BasePlugin<T> {

    public abstract String getPluginName();

    /**
     * No-op by default. Subclasses also need a public no-arg constructor for Avenger.obtainPlugin.
     */
    public void onDestroy() {
    }
}
