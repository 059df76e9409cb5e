/*
 * Wraps the data-reporting plugin as a lazily obtained singleton that forwards posts and lifecycle
 * callbacks to InsideDataReporter, OutsideDataReporter and ExpandDataReporter. getInstance returns
 * null until Avenger exists and its config reports inited; the first call that passes both checks
 * obtains the plugin from Avenger and copies its fuse-test flag to Wakanda. Each post and expand
 * method hands the reporters the application context taken from the given Context. The onPause,
 * onRestart, onResume and onStop methods fan out to both the inside and outside reporters, and
 * onDestroy stops their timers.
 */
package cn.draritro.apm.datasdk;

import android.content.Context;

import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.vision.Avenger;
import cn.draritro.apm.vision.AvengerConfig;
import cn.draritro.apm.vision.BasePlugin;
import cn.draritro.apm.wakanda.Wakanda;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class DataSdkPluginSdk extends BasePlugin<DataSdkPluginSdk> {
    /**
     * Set only once, by the first getInstance call that passes both checks, and never cleared in
     * this class.
     */
    private static DataSdkPluginSdk instance;

    public DataSdkPluginSdk() {
    }

    /**
     * Callers must handle null: it is returned while Avenger is missing or not inited, and because
     * null is not cached, a later call after init still succeeds.
     */
    public static synchronized DataSdkPluginSdk getInstance() {
        if (Avenger.getInstance() == null) {
            JLog.d("datasdk", "Avenger is null");
            return null;
        } else if (!Avenger.getInstance().getAvengerConfig().isInited()) {
            JLog.d("datasdk", "AvengerConfig init is false");
            return null;
        } else {
            if (instance == null) {
                // The cast succeeds only if Avenger hands back this class for the DataSDK
                // sub-plugin.
                instance = (DataSdkPluginSdk) Avenger.getInstance().obtainPlugin(AvengerConfig.AvengerSubPlugin.DataSDK);
                // The flag is copied only when the instance is first created, so later changes in
                // Avenger are not forwarded here.
                Wakanda.getInstance().setFuseTestModel(Avenger.getInstance().isFuseTestModel());
            }

            return instance;
        }
    }

    public void expand(Context appContext, String pn, JSONObject jsonObject, String unique_id) {
        // A null path makes ExpandDataReporter fall back to the configured path, but only on the
        // first expand call, since the table is built once and reused.
        this.expand(appContext, null, pn, jsonObject, unique_id);
    }

    public void getOptions(Context context) {
        try {
            // Sends the ping with fixed channel, game id and package id values; only the encoding
            // exception is caught, so a missing path configuration still throws
            // IllegalArgumentException to the caller.
            InsideDataReporter.sendOpsPing(context.getApplicationContext(), "3k", "1", "533");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        JLog.d("datasdk", "datasdk onDestroy");
        // For the inside reporter this also clears its started flags, so the next postInsideData
        // builds and starts fresh timers.
        InsideDataReporter.stopTimers();
        OutsideDataReporter.stopTimers();
    }

    public void onPause() {
        // The inside reporter's onPause and onResume have empty bodies, so only the outside
        // reporter reacts to these two.
        InsideDataReporter.onPause();
        OutsideDataReporter.onPause();
    }

    public void onRestart() {
        InsideDataReporter.onRestart();
        OutsideDataReporter.onRestart();
    }

    public void onResume() {
        InsideDataReporter.onResume();
        OutsideDataReporter.onResume();
    }

    public void onStop() {
        InsideDataReporter.onStop();
        OutsideDataReporter.onStop();
    }

    @Override
    public String getPluginName() {
        return "datasdk";
    }

    public void postFile(Context context, String pn, FileEntity fileEntity) {
        JLog.d("datasdk", "datasdk postFile");
        // File rows go into the same inside table as postInsideData rows.
        InsideDataReporter.postFile(context.getApplicationContext(), pn, fileEntity);
    }

    public void postInsideData(Context context, DataInsideEntity entity) {
        InsideDataReporter.postInsideData(context.getApplicationContext(), entity);
    }

    public void postOutsideData(Context context, DataOutsideEntity entity) {
        OutsideDataReporter.postOutsideData(context.getApplicationContext(), entity);
    }

    public void expand(Context appContext, String httpPath, String pn, JSONObject jsonObject, String unique_id) {
        ExpandDataReporter.postExpand(appContext.getApplicationContext(), httpPath, pn, jsonObject, unique_id);
    }

    public void postInsideData(Context context, DataInsideEntity entity, DataInsideEvent event) {
        InsideDataReporter.postInsideData(context.getApplicationContext(), entity, event);
    }

    public void postOutsideData(Context context, DataOutsideEntity entity, DataOutsideEvent event) {
        OutsideDataReporter.postOutsideData(context.getApplicationContext(), entity, event);
    }
}
