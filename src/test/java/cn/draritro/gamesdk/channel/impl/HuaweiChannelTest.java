/*
 * Robolectric tests of HuaweiChannel reached through KKKGameSdk, under a zh-rCN locale unless a
 * test overrides it. Sign-in and payment run as activities the SDK starts for result with request
 * codes 1000 and 3000, and each test hands the started intent back through onActivityResult.
 * IapClient.setPaid decides whether a payment succeeds, FuseEndpoints.ORDERS holds the server's
 * orders with a "delivered" mark, and owned counts purchases not yet consumed. Refused delivery
 * notices, their timer resend, the stop on onDestroy and the manual resend are exercised through
 * paidButRefused and awaitDelivered. setUp resets the static SDK instance and
 * HuaweiChannel.isRetrying so tests do not leak state.
 */
package cn.draritro.gamesdk.channel.impl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import cn.draritro.gamesdk.KKKGameSdk;
import cn.draritro.gamesdk.base.entity.*;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.base.util.Utils;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import localserver.FuseEndpoints;
import localserver.LocalServer;

import java.lang.reflect.Field;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.*;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class HuaweiChannelTest {
    Application app;
    Activity act;
    KKKGameSdk sdk;
    Bundle meta;
    /**
     * Synchronized because the channel may call back off the test thread; await locks it while
     * iterating.
     */
    final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    final KKKGameCallBack game = new KKKGameCallBack() {
        public void initOnFinish(int code, String msg) { heard.add("init " + code); }
        public void loginOnFinish(int code, String userId) { heard.add("login " + code + " " + userId); }
        public void reloginOnFinish(int code, String msg) { heard.add("relogin " + code); }
        public void chargeOnFinish(int code) { heard.add("charge " + code); }
        public void exitViewOnFinish(int code, String msg) { heard.add("exit " + code); }
    };

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        set(KKKGameSdk.class, null, "instance", null);
        set(HuaweiChannel.class, null, "isRetrying", false);
        Utils.isAppRunningSendData = false;
        // Payments start unpaid; tests that want a successful purchase call setPaid(true).
        IapClient.setPaid(false);
        // The live meta-data Bundle: changes here are seen by the SDK without reinstalling.
        meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("KKK_CHANNEL", "HuaweiChannel");
        sdk = KKKGameSdk.getInstance();
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static void set(Class<?> c, Object o, String name, Object value) throws Exception {
        field(c, name).set(o, value);
    }

    /**
     * Looks the field up on the runtime class of o only, so it must be declared there.
     */
    static Object get(Object o, String name) throws Exception {
        return field(o.getClass(), name).get(o);
    }

    /**
     * Sleeps before idling so work finished on other threads has posted to the main looper.
     */
    void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    String await(String prefix) throws InterruptedException {
        for (int i = 0; i < 200; i++, idle()) {
            synchronized (heard) {
                for (String s : heard) if (s.startsWith(prefix)) return s;
            }
        }
        throw new AssertionError(prefix + " not heard: " + heard);
    }

    /**
     * Returns the whole log message so callers can check the request body it contains.
     */
    String log(String needle) throws InterruptedException {
        for (int i = 0; i < 200; i++, idle()) {
            for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("commonsdk")) if (l.msg.contains(needle)) return l.msg;
        }
        throw new AssertionError(needle + " not logged");
    }

    /**
     * Waits about 10 s for an activity started for result, checks its request code and removes it;
     * if none appears, the peek on the assertion line returns null and the test fails with a
     * NullPointerException.
     */
    Intent started(int requestCode) throws InterruptedException {
        for (int i = 0; i < 200 && shadowOf(act).peekNextStartedActivityForResult() == null; i++) idle();
        assertEquals(requestCode, shadowOf(act).peekNextStartedActivityForResult().requestCode);
        return shadowOf(act).getNextStartedActivityForResult().intent;
    }

    /**
     * Unlike KKKGameSdkTest.init, this always expects a permission request, grants everything with
     * zeros and accepts any init code.
     */
    void init() throws Exception {
        sdk.attachBaseContext(app, app);
        sdk.initApplication(app);
        sdk.init(act, new KKKGameInitInfo(), game);
        String[] asked = shadowOf(act).getLastRequestedPermission().requestedPermissions;
        sdk.onRequestPermissionsResult(shadowOf(act).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        await("init ");
        while (shadowOf(act).getNextStartedActivityForResult() != null) ; // the permission screen
    }

    String login() throws Exception {
        set(KKKGameSdk.class, sdk, "lastLoginTime", 0L);
        heard.clear();
        sdk.login(act);
        // The intent the SDK started for sign-in is handed back unchanged as the result data.
        sdk.onActivityResult(1000, Activity.RESULT_OK, started(1000));
        return await("login ");
    }

    KKKGameChargeInfo charge() throws Exception {
        KKKGameChargeInfo info = new KKKGameChargeInfo();
        info.setAmount(648);
        info.setProductId("gems60");
        info.setProductName("60 gems");
        // nanoTime makes the callback info differ between charges.
        info.setCallBackInfo("cb" + System.nanoTime());
        set(KKKGameSdk.class, sdk, "lastChargeTime", 0L);
        heard.clear();
        sdk.charge(act, info);
        return info;
    }

    /**
     * Relies on the success listener running before obtainOwnedPurchases returns; otherwise n
     * stays -1. The count is the purchases still owned, that is, not yet consumed.
     */
    int owned() {
        final int[] n = {-1};
        Iap.getIapClient(act).obtainOwnedPurchases(new OwnedPurchasesReq())
                .addOnSuccessListener(r -> n[0] = r.getInAppPurchaseDataList().size());
        return n[0];
    }

    /** Pays a charge whose order the server does not know yet: the notice is refused. */
    Map<String, String> paidButRefused() throws Exception {
        login();
        IapClient.setPaid(true);
        KKKGameChargeInfo info = charge();
        Intent pay = started(3000);
        Map<String, String> order = FuseEndpoints.ORDERS.remove(info.getOrderId());
        sdk.onActivityResult(3000, Activity.RESULT_OK, pay);
        log("发货失败");
        assertEquals(1, owned());
        FuseEndpoints.ORDERS.put(info.getOrderId(), order);
        return order;
    }

    /**
     * Polls until nothing is owned, then checks that the server marked the order delivered with
     * "1".
     */
    void awaitDelivered(Map<String, String> order) throws InterruptedException {
        for (int i = 0; i < 200 && owned() != 0; i++) idle();
        assertEquals("1", order.get("delivered"));
        assertEquals(0, owned());
    }

    @Test
    public void initRunsHooksAndNeedsHmsSetting() throws Exception {
        set(AGConnectServicesConfig.class, null, "instance", null);
        init();
        assertEquals("init 0", heard.get(0));
        // After init, HuaweiMobileServicesUtil holds the application.
        assertSame(app, field(HuaweiMobileServicesUtil.class, "application").get(null));
        JSONObject values = (JSONObject) get(AGConnectServicesConfig.fromContext(app), "values");
        // app_id equals the first comma-separated item of HUAWEI_HMS, whose layout the signature
        // test writes out as app id, cp id, a third item and a Base64 public key.
        assertEquals("10000001", values.getJSONObject("client").getString("app_id"));

        set(KKKGameSdk.class, null, "instance", null);
        // Without HUAWEI_HMS, init on a fresh instance reports -1.
        meta.remove("HUAWEI_HMS");
        heard.clear();
        KKKGameSdk.getInstance().init(act, new KKKGameInitInfo(), game);
        assertEquals("init -1", await("init "));
    }

    @Test
    public void loginSendsPlayerToServerCheckAndReLoginSignsInAgain() throws Exception {
        init();
        String first = login();
        assertTrue(first, first.startsWith("login 0 1"));
        // The request to /fuse/login/check is logged with its body, which must carry the app and
        // cp ids from HUAWEI_HMS, a timestamp, the player fields and hasAdult 1.
        String sent = log("/fuse/login/check");
        for (String f : new String[]{"\"appId\":\"10000001\"", "\"cpId\":\"20000001\"", "\"ts\":", "\"playerId\":",
                "\"playerLevel\":\"1\"", "\"playerSign\":", "\"hasAdult\":1"}) assertTrue(f, sent.contains(f));

        ShadowLog.clear();
        set(KKKGameSdk.class, sdk, "lastLoginTime", 0L);
        heard.clear();
        sdk.reLogin(act);
        Intent signIn = started(1000);
        signIn.putExtra("countryCode", "US"); // the player signs in with an account outside China
        // Signing in again with countryCode US returns the same login line but sends hasAdult -1.
        sdk.onActivityResult(1000, Activity.RESULT_OK, signIn);
        assertEquals(first, await("login "));
        assertTrue(log("/fuse/login/check").contains("\"hasAdult\":-1"));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void loginOutsideChinaSkipsRealNameAndCancelledSignInFails() throws Exception {
        init();
        assertTrue(login().startsWith("login 0 "));
        // Under en-rUS, hasAdult is already -1 on the first login.
        assertTrue(log("/fuse/login/check").contains("\"hasAdult\":-1"));
        set(KKKGameSdk.class, sdk, "lastLoginTime", 0L);
        heard.clear();
        sdk.login(act);
        started(1000);
        // A cancelled sign-in reports -2 with a null user id.
        sdk.onActivityResult(1000, Activity.RESULT_CANCELED, new Intent());
        assertEquals("login -2 null", await("login "));
    }

    @Test
    public void paidChargeIsDeliveredThenConsumed() throws Exception {
        init();
        login();
        IapClient.setPaid(true);
        KKKGameChargeInfo info = charge();
        Intent pay = started(3000);
        Map<String, String> order = FuseEndpoints.ORDERS.get(info.getOrderId());
        // The stored order records platform_api_version 4, and the payment data handed to the pay
        // screen turns the amount 648 into the price 6.48.
        assertEquals("4", order.get("platform_api_version"));
        assertEquals("6.48", new JSONObject(pay.getStringExtra("paymentData")).getString("price"));
        sdk.onActivityResult(3000, Activity.RESULT_OK, pay);
        // charge 0 is awaited first; delivery and consumption are then polled separately.
        await("charge 0");
        awaitDelivered(order);
    }

    @Test
    public void cancelledOrBadlySignedChargeFails() throws Exception {
        init();
        login();
        charge();
        // Payments are unpaid from setUp, so an OK result code still ends in charge -1.
        sdk.onActivityResult(3000, Activity.RESULT_OK, started(3000));
        assertEquals("charge -1", await("charge "));

        KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
        keys.initialize(1024);
        // A freshly generated RSA public key replaces the configured one; with it the paid charge
        // fails and no payment screen is started.
        meta.putString("HUAWEI_HMS", "10000001,20000001,s,"
                + Base64.encodeToString(keys.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP));
        set(KKKGameSdk.class, null, "instance", null);
        // Reset again because init on the rebuilt SDK follows without passing through setUp.
        Utils.isAppRunningSendData = false;
        sdk = KKKGameSdk.getInstance();
        init();
        IapClient.setPaid(true);
        charge();
        assertEquals("charge -1", await("charge "));
        assertNull(shadowOf(act).getNextStartedActivityForResult());
    }

    @Test
    public void refusedNoticeBlocksNewOrdersAndIsRedeliveredByTimer() throws Exception {
        init();
        Map<String, String> order = paidButRefused();
        // While a refused notice is pending, a new charge fails without creating an order.
        int orders = FuseEndpoints.ORDERS.size();
        charge();
        assertEquals("charge -1", await("charge "));
        assertEquals(orders, FuseEndpoints.ORDERS.size());

        // Advancing the main looper's clock by 6 s lets the retry timer resend the notice, and the
        // purchase gets delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        awaitDelivered(order);
    }

    @Test
    public void destroyStopsRetryAndConsumptionCheckResendsOwned() throws Exception {
        init();
        Map<String, String> order = paidButRefused();
        sdk.onDestroy(act);
        // After onDestroy, 40 s of looper time pass without delivery, so the retry no longer runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        idle();
        assertNull(order.get("delivered"));

        // The extension function resends the still-owned purchase; the callback here is null.
        sdk.extendFunctionExecute(act, "checkHuaWeiConsumptionInfo", "", null);
        awaitDelivered(order);
    }

    @Test
    public void resumeShowsBuoyAndDestroyEndsSession() throws Exception {
        init();
        login();
        ArrayList<View> buoy = new ArrayList<>();
        sdk.onResume(act);
        // onResume adds a view whose text contains HMS to the decor view; onPause detaches it.
        act.getWindow().getDecorView().findViewsWithText(buoy, "HMS", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, buoy.size());
        sdk.onPause(act);
        assertNull(buoy.get(0).getParent());

        sdk.onDestroy(act);
        // onDestroy ends the session with an end event, logged on success.
        log("submit end event success traceId");
        // Follows sdk.fuseManager.channel.appUpdateClient by reflection; the update client's
        // callBack is cleared on destroy.
        Object channel = get(get(sdk, "fuseManager"), "channel");
        assertNull(get(get(channel, "appUpdateClient"), "callBack"));
    }
}
