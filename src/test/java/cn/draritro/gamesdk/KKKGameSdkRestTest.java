/*
 * Robolectric tests that drive the KKKGameSdk singleton through permission checks, host selection
 * from manifest meta-data, server-backed pages, extension functions, game events, the splash
 * dialog and log forwarding. Each test starts LocalServer and clears the static instance field by
 * reflection, so getInstance builds a new SDK. Results from callbacks are written as strings into
 * heard, which await polls while idling the main looper. Pages the SDK opens are exercised by
 * sending plain HTTP requests to the url extra of the started intent, and data-server rows are
 * checked with the stored helper imported from KKKGameSdkTest.
 */
package cn.draritro.gamesdk;

import static cn.draritro.gamesdk.KKKGameSdkTest.set;
import static cn.draritro.gamesdk.KKKGameSdkTest.stored;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.*;
import android.provider.Settings;

import cn.draritro.gamesdk.api.KKKCallback;
import cn.draritro.gamesdk.api.PermissionCallBack;
import cn.draritro.gamesdk.base.entity.*;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.base.util.*;
import cn.draritro.gamesdk.entry.CommonEvent;
import com.smwl.smsdk.app.SMPlatformManager;
import localserver.LocalServer;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.*;
import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KKKGameSdkRestTest {
    /**
     * Both are dangerous permissions; the permission test expects the SDK to request them
     * together, PHONE first.
     */
    static final String PHONE = "android.permission.READ_PHONE_STATE", CAMERA = "android.permission.CAMERA";
    Application app;
    Activity act;
    KKKGameSdk sdk;
    /**
     * Callbacks may be recorded on threads other than the test thread, so the list is
     * synchronized; await still locks it while iterating, as iteration over a synchronized list
     * requires.
     */
    final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Records only the result or the code, so a failure line such as "fail 0" carries no message.
     */
    final KKKCallback cb = new KKKCallback() {
        public void onSuccess(String result) { heard.add("ok " + result); }
        public void onFailure(String message, int code) { heard.add("fail " + code); }
    };

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        set(KKKGameSdk.class, null, "instance", null);
        // The flag is static, so every setUp writes it rather than inheriting what an earlier test
        // left; here it is true, while KKKGameSdkTest sets it false.
        Utils.isAppRunningSendData = true;
        // Names the account SMPlatformManager reports as signed in for the logins made in these
        // tests.
        SMPlatformManager.signInAs("carol");
        sdk = KKKGameSdk.getInstance();
        // setup() drives the activity through create, start and resume before any SDK call uses
        // it.
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns the live meta-data Bundle held by the shadow package manager, so a put here changes
     * what the SDK later reads from the manifest without reinstalling the package; values stay for
     * the rest of the test.
     */
    Bundle meta() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /**
     * Polls up to 200 rounds 50 ms apart, about 10 s, idling the main looper each round so posted
     * callbacks run, and returns the first heard line with the prefix. Matching lines are not
     * removed, so awaiting the same prefix again returns the old line unless heard was cleared.
     */
    String await(String prefix) throws InterruptedException {
        // The sleep sits in the update clause, so the first check runs at once.
        for (int i = 0; i < 200; i++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (heard) {
                for (String s : heard) if (s.startsWith(prefix)) return s;
            }
        }
        throw new AssertionError(prefix + " not heard: " + heard);
    }

    /** A fresh SDK that a game inits and logs in (X7 stand-in). */
    void loggedIn() throws Exception {
        set(KKKGameSdk.class, null, "instance", null);
        // Rebuilt after clearing the static instance so a test can log in again on a fresh SDK.
        sdk = KKKGameSdk.getInstance();
        // The dynamic proxy implements every KKKGameCallBack method with one handler that records
        // the method name and first argument, so initOnFinish called with code 0 becomes
        // "initOnFinish 0".
        sdk.init(act, new KKKGameInitInfo(), (KKKGameCallBack) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{KKKGameCallBack.class}, (p, m, a) -> heard.add(m.getName() + " " + a[0])));
        await("initOnFinish 0");
        sdk.login(act);
        await("loginOnFinish 0");
        // Cleared so later awaits cannot match the init and login lines.
        heard.clear();
    }

    /**
     * Sends a GET when form is null and otherwise a form-encoded POST, since setDoOutput switches
     * HttpURLConnection to POST. The \A delimiter matches only at the start of input, so next()
     * returns the whole body as one token; an empty body makes next() throw
     * NoSuchElementException.
     */
    static String http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) { out.write(form.getBytes("UTF-8")); }
        }
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void checkPermissionFiltersAsksAndAnswers() throws Exception {
        sdk.attachBaseContext(app, app);
        PermissionCallBack answer = (granted, denied) -> heard.add(Arrays.toString(granted) + Arrays.toString(denied));
        // Arrays.toString(null) gives "null", so "nullnull" means the SDK answered with null for
        // both the granted and the denied array without requesting anything.
        sdk.checkPermission(act, new String[]{PHONE}, answer);
        assertEquals("nullnull", heard.remove(0));
        // With the extra true argument the SDK requests both permissions from the activity, and
        // the shadow records that request.
        sdk.checkPermission(act, new String[]{PHONE, CAMERA}, answer, true);
        String[] asked = shadowOf(act).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(PHONE, CAMERA), Arrays.asList(asked));
        // 0 is PERMISSION_GRANTED and -1 PERMISSION_DENIED, so PHONE must come back in the granted
        // array and CAMERA in the denied one.
        sdk.onRequestPermissionsResult(PermissionUtil.REQUEST_CODE, asked, new int[]{0, -1});
        assertEquals("[" + PHONE + "][" + CAMERA + "]", heard.get(0));
        // Waits until the data server has stored a row containing this value.
        stored("52001");

        // The shadow makes the platform say a rationale should be shown for CAMERA, which the
        // compat wrapper must pass through.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        assertTrue(sdk.shouldShowRequestPermissionRationaleCompat(act, CAMERA));
        sdk.goToSettingPage(act);
        // goToSettingPage uses a plain startActivity, read here as the next started activity, and
        // targets this package through a package: URI.
        Intent settings = shadowOf(act).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void chosenHostRulesAndServerUrl() throws Exception {
        // The bundle keeps this entry for the rest of the test, so the later steps run with it
        // still set.
        meta().putString("KKK_SERVER_URL_2", "http://127.0.0.1:18080/test/");
        // changeHostTest runs before attachBaseContext; the toast and the URL asserted next come
        // from the attach that follows it.
        sdk.changeHostTest(act);
        sdk.attachBaseContext(app, app);
        assertEquals("融合当前使用环境非正式环境:2", ShadowToast.getTextOfLatestToast());
        assertEquals("http://127.0.0.1:18080/test/", new Constants().getServerUrl(app));

        // Reset so shownToastCount below counts only toasts from the next attach.
        ShadowToast.reset();
        // With this flag on and a fresh instance, Host.ipModel becomes 4, no toast appears and the
        // server URL is the bare local root instead of the KKK_SERVER_URL_2 value.
        meta().putBoolean("KKK_MAJIA_FLAG", true);
        set(KKKGameSdk.class, null, "instance", null);
        KKKGameSdk.getInstance().attachBaseContext(app, app);
        assertEquals(4, Host.ipModel);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("http://127.0.0.1:18080/", new Constants().getServerUrl(app));

        // KKK_OWN_HOST 5, set while the flag from the previous step is still on, puts ipModel at 5
        // and brings the toast back.
        meta().putInt("KKK_OWN_HOST", 5);
        set(KKKGameSdk.class, null, "instance", null);
        KKKGameSdk.getInstance().attachBaseContext(app, app);
        assertEquals(5, Host.ipModel);
        assertEquals("融合当前使用环境非正式环境:5", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverPagesKeepInputAndAnswerOnClose() throws Exception {
        loggedIn();
        // A fresh login has no bound phone.
        assertFalse(sdk.checkBindPhoneState());
        // The bind page is started for result with its address in the url extra; the test plays
        // the player by requesting that address directly.
        sdk.openBindPhonePage(act, cb);
        IntentForResult page = shadowOf(act).getNextStartedActivityForResult();
        String url = page.intent.getStringExtra("url");
        assertTrue(http(url, null).contains("name=\"phone\""));
        // Posting the form is what stores the number; the page activity itself never runs.
        http(url, "phone=13800001111");
        // Even a cancelled result leads to a success callback containing the posted number, and
        // the bound state then reads true.
        sdk.onActivityResult(page.requestCode, Activity.RESULT_CANCELED, null);
        assertTrue(await("ok ").contains("13800001111"));
        assertTrue(sdk.checkBindPhoneState());

        // The int argument 1 shows up as "type":"1" in the JSON delivered on success.
        sdk.openRealNamePage(act, 1, cb);
        page = shadowOf(act).getNextStartedActivityForResult();
        http(page.intent.getStringExtra("url"), "name=Li&id_no=110101199001011234");
        sdk.onActivityResult(page.requestCode, Activity.RESULT_OK, null);
        assertTrue(await("ok {\"adult\":\"true\",\"id_no\"").contains("\"type\":\"1\""));

        // The GM page is started without asking for a result, and its url carries the user id as a
        // query parameter.
        sdk.openGmPage(act);
        assertTrue(shadowOf(act).getNextStartedActivity().getStringExtra("url").contains("fuse/page/gm?user_id="));
        // Logging in on a new SDK instance still reports the phone as bound, so the binding
        // outlives the instance that made it.
        loggedIn();
        assertTrue(sdk.checkBindPhoneState());
    }

    @Test
    public void extendFunctionCallsChannelMethodOrFails() throws Exception {
        sdk.attachBaseContext(app, app);
        // These assertions run without await, so both callbacks must already be recorded, in call
        // order, when extendFunctionExecute returns: a known function returns its value and
        // reports it through onSuccess, an unknown one returns null and reports code 0.
        assertEquals(Boolean.FALSE, sdk.extendFunctionExecute(act, "getAdult", "", cb));
        assertNull(sdk.extendFunctionExecute(act, "noSuchFunction", "", cb));
        assertEquals(Arrays.asList("ok false", "fail 0"), heard);
    }

    @Test
    public void gameEventReachesDataServer() throws Exception {
        sdk.attachBaseContext(app, app);
        // The value from the event map and the event's pn name both end up in the same stored row.
        sdk.onEvent(act, CommonEvent.RESOURCE_UPDATE_FINISH, Collections.singletonMap("pack", "pack-v3"));
        assertTrue(stored("pack-v3").contains("\"pn\":\"resource_update_finish\""));
    }

    @Test
    public void splashShowsAndHidesOrToastsWhenMissing() throws Exception {
        sdk.showSplashPage(act);
        // getLatestDialog returns the dialog object the SDK showed, so the same object is checked
        // again after hiding.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        sdk.hideSplashPage();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With NoAssets the splash image cannot be read, so the SDK shows a toast naming the
        // missing file and leaves splashPage null.
        sdk.showSplashPage(Robolectric.buildActivity(NoAssets.class).setup().get());
        assertEquals("找不到：kkk_splash.png", ShadowToast.getTextOfLatestToast());
        java.lang.reflect.Field page = KKKGameSdk.class.getDeclaredField("splashPage");
        page.setAccessible(true);
        assertNull(page.get(sdk));
    }

    /**
     * getAssets returns the framework's system assets instead of the app's, so app asset files
     * such as kkk_splash.png are not found.
     */
    public static class NoAssets extends Activity {
        @Override public AssetManager getAssets() { return Resources.getSystem().getAssets(); }
    }

    @Test
    public void logLinesReachGameHandler() throws Exception {
        sdk.attachBaseContext(app, app);
        // The handler runs on the main looper and takes each log line from Message.obj.
        sdk.logHandler(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message m) { heard.add((String) m.obj); }
        });
        sdk.openGmPage(act);
        // Cleared before idling, which shows the openGmPage line was already posted when the call
        // returned; the static field would otherwise keep this test's handler afterwards.
        Logger.handler = null;
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.contains("openGmPage"));
    }
}
