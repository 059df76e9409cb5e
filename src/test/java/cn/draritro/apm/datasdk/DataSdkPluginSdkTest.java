/*
 * Robolectric tests that drive DataSdkPluginSdk against a local server and read the request bodies
 * it stored through DataEndpoints. The method names fix the run order, a_ through g_. The helpers
 * poll for about ten seconds each: await waits for a stored body containing a string, and
 * awaitNoRows waits for a database table to empty. set uses reflection to reset static fields
 * before a case.
 */
package cn.draritro.apm.datasdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import cn.draritro.apm.vision.Avenger;
import cn.draritro.apm.vision.AvengerConfig;
import cn.draritro.apm.wakanda.Wakanda;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import localserver.DataEndpoints;
import localserver.LocalServer;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DataSdkPluginSdkTest {
    private Application app;

    /**
     * Runs before every test and starts the local server and Avenger with the Robolectric
     * application.
     */
    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        Avenger.start(app);
    }

    /**
     * Writes a static field even when it is private, for example nulling a singleton.
     */
    static void set(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Scans up to 100 times with a 100 ms sleep between scans, about 10 s in all. It returns the
     * first stored body containing the needle and holds the list's lock while scanning.
     */
    static String await(String path, String needle) throws InterruptedException {
        List<String> list = DataEndpoints.stored(path);
        for (int i = 0; i < 100; i++, Thread.sleep(100)) {
            synchronized (list) {
                for (String s : list) {
                    if (s.contains(needle)) return s;
                }
            }
        }
        // Reached only when no scan found the needle.
        throw new AssertionError(needle + " not stored at " + path);
    }

    void awaitNoRows(String table) throws InterruptedException {
        long n = -1;
        // n starts at -1, so the table is queried at least once. The loop stops early once the
        // count reaches zero.
        for (int i = 0; i < 100 && n != 0; i++, Thread.sleep(100)) {
            // Counts rows in the SDK's Wakanda database; zero means the records were removed after
            // sending.
            Cursor c = Wakanda.getInstance().open(app, null).rawQuery("SELECT COUNT(*) FROM " + table, null);
            c.moveToFirst();
            n = c.getLong(0);
            c.close();
        }
        assertEquals(0, n);
    }

    /**
     * Counts the stored /data/inside bodies that contain the needle; the timer checks compare it
     * before and after.
     */
    long count(String needle) {
        return DataEndpoints.stored("/data/inside").stream().filter(s -> s.contains(needle)).count();
    }

    /**
     * The live config map; tests remove entries from it and put them back.
     */
    Map<Object, Object> settings() {
        return Avenger.getInstance().getAvengerConfig().getLocalMap();
    }

    @Test
    public void a_startsFromAssets() throws Exception {
        set(Avenger.class, "instance", null);
        set(DataSdkPluginSdk.class, "instance", null);
        // With both singletons cleared, no plugin exists until Avenger.start builds it again from
        // its config.
        assertNull(DataSdkPluginSdk.getInstance());
        Avenger.start(app);
        assertTrue(Avenger.getInstance().getAvengerConfig().isInited());
        // The plugin Avenger hands out must be the very object DataSdkPluginSdk.getInstance
        // returns.
        assertSame(Avenger.getInstance().obtainPlugin(AvengerConfig.AvengerSubPlugin.DataSDK), DataSdkPluginSdk.getInstance());
    }

    @Test
    public void b_insideRecordWithExtrasArrivesAndRowsGo() throws Exception {
        DataInsideEntity e = new DataInsideEntity(app);
        e.pn = "Track";
        // "gone" is added then removed. "r" and "twin" are added then replaced. "model" is set as
        // a top-level element, not an extra.
        e.putExtraElement("mark", "inside1");
        e.putExtraElement("gone", "x");
        e.removeExtraElement("gone");
        e.putExtraElement("r", "old");
        e.putExtraElement("twin", "old");
        e.replaceExtraElement("r", "new");
        e.replaceExtraElement("twin", "new");
        e.replaceElement("model", "M1");
        DataSdkPluginSdk.getInstance().postInsideData(app, e);
        String record = await("/data/inside", "inside1");
        // pn arrives lower-cased: "Track" is sent as "track".
        assertTrue(record, record.contains("\"pn\":\"track\"") && record.contains("\"model\":\"M1\""));
        // The extras appear with escaped quotes, so they travel as a JSON string inside the
        // record.
        assertTrue(record, record.contains("\\\"r\\\":\\\"new\\\"") && !record.contains("gone"));
        assertTrue(record, record.contains("\\\"twin\\\":\\\"new\\\""));
        // Once sent, the local row must be deleted.
        awaitNoRows("DataInsideEntity");

        e.pn = "";
        // An empty pn and an unknown event name are both rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> DataSdkPluginSdk.getInstance().postInsideData(app, e));
        e.pn = "no_such_event";
        assertThrows(IllegalArgumentException.class, () -> DataSdkPluginSdk.getInstance().postInsideData(app, e));
    }

    @Test
    public void c_fileArrives() throws Exception {
        FileEntity f = new FileEntity(app);
        f.log_file_name = "file1.log";
        DataSdkPluginSdk.getInstance().postFile(app, "log_upload", f);
        String record = await("/data/inside", "file1.log");
        // A file record goes to /data/inside with pn log_upload and datasdk_ver 1.0.1.
        assertTrue(record, record.contains("\"pn\":\"log_upload\"") && record.contains("\"datasdk_ver\":\"1.0.1\""));
        awaitNoRows("DataInsideEntity");
        // A null event name is rejected.
        assertThrows(IllegalArgumentException.class, () -> DataSdkPluginSdk.getInstance().postFile(app, null, f));
    }

    @Test
    public void d_outsideRecordArrives() throws Exception {
        DataOutsideEntity o = new DataOutsideEntity(app);
        o.pn = "game_open";
        o.putExtraElement("mark", "outside1");
        // The three-argument overload with null and the two-argument overload both post to
        // /data/outside.
        DataSdkPluginSdk.getInstance().postOutsideData(app, o, null);
        assertTrue(await("/data/outside", "outside1").contains("\"pn\":\"game_open\""));
        awaitNoRows("DataOutsideEntity");
        // The same entity is reused with a new pn and a second extra.
        o.pn = "pay_page";
        o.putExtraElement("mark2", "outside2");
        DataSdkPluginSdk.getInstance().postOutsideData(app, o);
        assertTrue(await("/data/outside", "outside2").contains("\"pn\":\"pay_page\""));
    }

    @Test
    public void e_expandUsesPathArgumentOrSetting() throws Exception {
        set(ExpandDataReporter.class, "expandTable", null);
        // Removing the setting makes expand without a path argument fail; finally restores it so
        // the later calls and tests still find it.
        Object path = settings().remove("DataSDK_Expand_Http_Path");
        try {
            assertThrows(IllegalArgumentException.class,
                    () -> DataSdkPluginSdk.getInstance().expand(app, "pay", new JSONObject().put("order", "e0"), "u0"));
        } finally {
            settings().put("DataSDK_Expand_Http_Path", path);
        }
        // The explicit-path overload is given the setting's own value; the call below relies on
        // the restored setting instead.
        DataSdkPluginSdk.getInstance().expand(app, (String) path, "pay", new JSONObject().put("order", "e1"), "u1");
        await("/data/expand", "e1");
        DataSdkPluginSdk.getInstance().expand(app, "pay", new JSONObject().put("order", "e2"), "u2");
        await("/data/expand", "e2");
        // Both expand records must be deleted from data_expand after sending.
        awaitNoRows("data_expand");
    }

    @Test
    public void f_optionsPingReachesServer() throws Exception {
        // getOptions must send a request to ops.gif that carries gameid=1.
        DataSdkPluginSdk.getInstance().getOptions(app);
        await("/data/inside/ops.gif", "gameid=1");
        Object path = settings().remove("DataSDK_Inside_Http_Path");
        try {
            // Without the inside path setting, getOptions throws.
            assertThrows(IllegalArgumentException.class, () -> DataSdkPluginSdk.getInstance().getOptions(app));
        } finally {
            settings().put("DataSDK_Inside_Http_Path", path);
        }
    }

    @Test
    public void g_lifecycleFlipsBackgroundAndRunsTimers() throws Exception {
        set(InsideDataReporter.class, "minuteStarted", false);
        set(InsideDataReporter.class, "fifteenStarted", false);
        // The timer flags are reset before this post, so the post runs with both flags false.
        DataInsideEntity e = new DataInsideEntity(app);
        DataSdkPluginSdk sdk = DataSdkPluginSdk.getInstance();
        sdk.postInsideData(app, e, DataInsideEvent.TRACK);
        // onStop marks the last posted entity as background "1".
        sdk.onStop();
        assertEquals("1", e.background);
        // Baseline count, so that only the record produced during the next minute is counted.
        long minutes = count("\"pn\":\"minute_alive\",\"background\":\"1\"");
        // Advances the main looper's fake clock by one minute. The record is stored
        // asynchronously, so the loop waits up to about 10 s for the count to change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        for (int i = 0; i < 100 && count("\"pn\":\"minute_alive\",\"background\":\"1\"") == minutes; i++) Thread.sleep(100);
        assertEquals(minutes + 1, count("\"pn\":\"minute_alive\",\"background\":\"1\""));

        sdk.onRestart();
        // onRestart sets the last entity back to background "0".
        assertEquals("0", InsideDataReporter.lastEntity.background);
        long fifteens = count("fifteen_alive");
        // Together with the first minute, this brings the clock to 15 minutes after the post, when
        // a fifteen_alive record is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        for (int i = 0; i < 100 && count("fifteen_alive") == fifteens; i++) Thread.sleep(100);
        // The new fifteen_alive record carries background "0", the state since onRestart.
        assertEquals(fifteens + 1, count("\"pn\":\"fifteen_alive\",\"background\":\"0\""));

        sdk.onDestroy();
        // Duration.ZERO means no task is left on the main looper, so onDestroy cancelled the
        // timers.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
