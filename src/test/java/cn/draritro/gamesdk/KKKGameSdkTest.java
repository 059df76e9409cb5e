/*
 * Robolectric tests of the KKKGameSdk core: start-up only in the main process, a single permission
 * request per process before init, login checked by the server and throttled, reLogin, signed
 * charges, role data, the exit dialog and lifecycle forwarding. Tests that set KKK_CHANNEL to
 * RecordingChannel read the channel calls back from RecordingChannel.CALLS. setUp clears the
 * static state the SDK and the test doubles keep, and the init and login helpers run the call
 * order a game uses: attachBaseContext, initApplication, init with a permission answer, then
 * login. Callbacks become lines in heard; await waits for one, count proves how many arrived, and
 * stored polls the rows the local data endpoint keeps. The static set and stored helpers are also
 * used by KKKGameSdkRestTest.
 */
package cn.draritro.gamesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import cn.draritro.gamesdk.base.entity.*;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.base.util.Utils;
import cn.draritro.gamesdk.channel.impl.RecordingChannel;
import com.smwl.smsdk.app.SMPlatformManager;
import com.smwl.smsdk.bean.PayInfo;
import localserver.DataEndpoints;
import localserver.FuseEndpoints;
import localserver.LocalServer;

import java.lang.reflect.Field;
import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KKKGameSdkTest {
    Application app;
    Activity act;
    KKKGameSdk sdk;
    /**
     * Synchronized because callbacks can be recorded off the test thread; every reader locks it
     * while iterating.
     */
    final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Each callback becomes a line such as "login 0 <userId>" or "charge -1"; messages are
     * dropped.
     */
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
        // This and the following lines reset static state that would otherwise carry over from
        // earlier tests: the singleton, this flag, the stored user id, the channel's call log and
        // token, the signed-in account and the recorded payments.
        Utils.isAppRunningSendData = false;
        CommonBackLoginInfo.getInstance().userId = null;
        RecordingChannel.CALLS.clear();
        // A non-null token lets the login check pass; refusedLoginCheckFails sets it null to make
        // login fail.
        RecordingChannel.token = "t1";
        SMPlatformManager.signInAs("alice");
        SMPlatformManager.PAYMENTS.clear();
        sdk = KKKGameSdk.getInstance();
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Writes a declared field by reflection, with o null for a static field; getDeclaredField
     * finds only fields declared on c itself, not inherited ones.
     */
    static void set(Class<?> c, Object o, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /**
     * Names the channel class in KKK_CHANNEL through the live meta-data Bundle; the tests using it
     * call it before attachBaseContext.
     */
    void channel(String name) throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("KKK_CHANNEL", name);
    }

    /** Idles the main looper until a heard line starts with prefix; returns that line. */
    String await(String prefix) throws InterruptedException {
        // Polls for about 10 s, 200 rounds of 50 ms, and never removes the matched line.
        for (int i = 0; i < 200; i++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (heard) {
                for (String s : heard) if (s.startsWith(prefix)) return s;
            }
        }
        throw new AssertionError(prefix + " not heard: " + heard);
    }

    /**
     * Gives the SDK about 300 ms, 6 idle rounds, and then counts matching lines, so it can show
     * that a callback did not come or came a set number of times, which await cannot.
     */
    long count(String prefix) throws InterruptedException {
        for (int i = 0; i < 6; i++, Thread.sleep(50)) shadowOf(Looper.getMainLooper()).idle();
        synchronized (heard) {
            return heard.stream().filter(s -> s.startsWith(prefix)).count();
        }
    }

    /**
     * Polls the rows the local data endpoint keeps for /data/inside for about 10 s, locking the
     * list while iterating it; it is static so the other test class can import it.
     */
    static String stored(String needle) throws InterruptedException {
        List<String> rows = DataEndpoints.stored("/data/inside");
        for (int i = 0; i < 200; i++, Thread.sleep(50)) {
            synchronized (rows) {
                for (String s : rows) if (s.contains(needle)) return s;
            }
        }
        throw new AssertionError(needle + " not stored");
    }

    /**
     * Runs the full start sequence; if the SDK asked for permissions it answers with new int[n],
     * whose zeros all mean PERMISSION_GRANTED, and then waits for init 0.
     */
    void init() throws Exception {
        sdk.attachBaseContext(app, app);
        sdk.initApplication(app);
        sdk.init(act, new KKKGameInitInfo(), game);
        if (shadowOf(act).getLastRequestedPermission() != null) {
            String[] asked = shadowOf(act).getLastRequestedPermission().requestedPermissions;
            sdk.onRequestPermissionsResult(shadowOf(act).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        }
        await("init 0");
    }

    String login() throws Exception {
        set(KKKGameSdk.class, sdk, "lastLoginTime", 0L);
        // lastLoginTime was reset just before so the throttle cannot drop this login, and heard is
        // cleared so await finds only its callback.
        heard.clear();
        sdk.login(act);
        return await("login ");
    }

    Field field(String name) throws Exception {
        Field f = KKKGameSdk.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    public void startsInMainProcessOnly() throws Exception {
        channel("RecordingChannel");
        sdk.attachBaseContext(app, app);
        // Held to check that initApplication after attachBaseContext keeps the same fuseManager
        // object.
        Object manager = field("fuseManager").get(sdk);
        sdk.initApplication(app);
        assertSame(manager, field("fuseManager").get(sdk));
        // Only these two calls reach the channel from attach and initApplication.
        assertEquals(Arrays.asList("attachBaseContext", "initGamesApi"), RecordingChannel.CALLS);
        // The needles carry escaped quotes, so they match values written as JSON strings nested
        // inside another JSON string.
        stored("\\\"1000\\\"");
        stored("\\\"1001\\\"");

        RecordingChannel.CALLS.clear();
        set(KKKGameSdk.class, null, "instance", null);
        // The only process listed for this pid is the package's :push process, so the SDK sees
        // itself outside the main process, builds no fuseManager and calls no channel method.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":push", android.os.Process.myPid(), null)));
        KKKGameSdk.getInstance().attachBaseContext(app, app);
        KKKGameSdk.getInstance().initApplication(app);
        assertNull(field("fuseManager").get(KKKGameSdk.getInstance()));
        assertTrue(RecordingChannel.CALLS.isEmpty());
    }

    @Test
    public void initAsksPermissionsOncePerProcessThenInitsChannel() throws Exception {
        sdk.attachBaseContext(app, app);
        sdk.init(act, new KKKGameInitInfo(), game);
        {
            String[] asked = shadowOf(act).getLastRequestedPermission().requestedPermissions;
            // No init callback yet: the result waits for the permission answer.
            assertEquals(0, count("init"));
            int[] denied = new int[asked.length];
            // All permissions denied still ends in init 0.
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            sdk.onRequestPermissionsResult(shadowOf(act).getLastRequestedPermission().requestCode, asked, denied);
        }
        await("init 0");

        set(KKKGameSdk.class, null, "instance", null);
        heard.clear();
        Activity act2 = Robolectric.buildActivity(Activity.class).setup().get();
        // A new instance in the same process with a new activity inits without asking for
        // permissions again.
        KKKGameSdk.getInstance().init(act2, new KKKGameInitInfo(), game);
        await("init 0");
        assertNull(shadowOf(act2).getLastRequestedPermission());

        set(KKKGameSdk.class, null, "instance", null);
        heard.clear();
        // onDestroy comes before init on a fresh instance; count then finds no init callback
        // within its window.
        KKKGameSdk.getInstance().onDestroy(act2);
        KKKGameSdk.getInstance().init(act2, new KKKGameInitInfo(), game);
        assertEquals(0, count("init"));
    }

    @Test
    public void loginIsCheckedByServerAndThrottled() throws Exception {
        init();
        String first = login();
        // The user id is whatever follows "login 0 " in the callback line.
        String userId = first.substring("login 0 ".length());
        assertEquals(userId, CommonBackLoginInfo.getInstance().userId);
        assertEquals(userId, sdk.getCurrentUserId(act));
        // The SDK logs its fuse and SDK versions under the commonsdk tag.
        assertTrue(ShadowLog.getLogsForTag("commonsdk").stream().anyMatch(l -> l.msg.equals("当前融合版本6.2.0\t当前sdk版本6.13.1")));
        // Called again at once without resetting lastLoginTime, so the throttle drops it and count
        // stays at 1.
        sdk.login(act);
        assertEquals(1, count("login"));
        // With nobody signed in, the next login reports -1 and a null user id.
        SMPlatformManager.signInAs(null);
        assertEquals("login -1 null", login());
    }

    @Test
    public void refusedLoginCheckFails() throws Exception {
        channel("RecordingChannel");
        // A null channel token makes the server check refuse, so login fails and no user id is
        // stored.
        RecordingChannel.token = null;
        init();
        assertEquals("login -1 null", login());
        assertNull(CommonBackLoginInfo.getInstance().userId);
    }

    @Test
    public void reLoginHasItsOwnThrottleAndHearsLogout() throws Exception {
        init();
        String first = login();
        // Right after login, reLogin is dropped too; once lastLoginTime is reset it goes through,
        // and an immediate repeat is dropped again.
        sdk.reLogin(act);
        assertEquals(1, count("login"));
        set(KKKGameSdk.class, sdk, "lastLoginTime", 0L);
        sdk.reLogin(act);
        assertEquals(2, count("login"));
        sdk.reLogin(act);
        assertEquals(2, count("login"));
        // login() cleared heard, so index 0 is the first login line and index 1 the reLogin
        // result, which reports the same user.
        assertEquals(first, heard.get(1));
        // A logout raised by the platform reaches the game as relogin 0.
        SMPlatformManager.getInstance().logout();
        await("relogin 0");
    }

    /**
     * Each call resets lastChargeTime so the charge throttle does not drop it.
     */
    KKKGameChargeInfo charge(int amount) throws Exception {
        KKKGameChargeInfo info = new KKKGameChargeInfo();
        info.setAmount(amount);
        info.setProductName("gems60");
        info.setServerName("s1");
        set(KKKGameSdk.class, sdk, "lastChargeTime", 0L);
        sdk.charge(act, info);
        return info;
    }

    @Test
    public void chargeGetsSignedOrderAndPays() throws Exception {
        init();
        String userId = login().substring("login 0 ".length());
        KKKGameChargeInfo info = charge(648);
        // The same info charged again without resetting lastChargeTime yields no second payment,
        // as the size check below shows.
        sdk.charge(act, info);
        // Waits up to about 10 s for the first payment to appear.
        for (int i = 0; i < 200 && SMPlatformManager.PAYMENTS.isEmpty(); i++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        stored("gems60");
        assertEquals(1, SMPlatformManager.PAYMENTS.size());
        PayInfo pay = SMPlatformManager.PAYMENTS.get(0);
        // The server keeps the order under the game order id, so the sign the payment carries can
        // be compared with FuseEndpoints.gameSign of that order.
        Map<String, String> order = FuseEndpoints.ORDERS.get(pay.game_orderid);
        assertEquals(info.getOrderId(), pay.game_orderid);
        // The amount is in cents: 648 becomes the price string "6.48".
        assertEquals("6.48", pay.game_price);
        assertEquals(userId, pay.game_guid);
        assertEquals(FuseEndpoints.gameSign(order), pay.game_sign);

        // A zero amount fails with charge -1 and adds no payment.
        charge(0);
        await("charge -1");
        assertEquals(1, SMPlatformManager.PAYMENTS.size());
    }

    @Test
    public void roleGetsDefaultsAndReachesChannel() throws Exception {
        channel("RecordingChannel");
        init();
        KKKGameRoleData role = new KKKGameRoleData();
        role.setRoleName("hero7");
        role.setRoleLevel("3");
        // The role object is filled in place: the unset profession id and party role id become
        // "0".
        sdk.roleLogin(act, role);
        sdk.roleCreate(act, role);
        sdk.roleLevelUpdate(act, role);
        assertEquals("0", role.getProfessionId());
        assertEquals("0", role.getPartyRoleId());
        // The first two recorded calls are skipped; the level update carries the role level 3.
        assertEquals(Arrays.asList("roleLogin 0", "roleCreate 0", "roleLevelUpdate 3"), RecordingChannel.CALLS.subList(2, 5));
        stored("hero7");
    }

    @Test
    public void exitViewAndInfo() throws Exception {
        init();
        // With no exit view from the channel, showExitView shows the SDK's own AlertDialog: the
        // negative button reports exit -1 and the positive button exit 0.
        assertFalse(sdk.hasExitView(act));
        sdk.showExitView(act);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await("exit -1");
        sdk.showExitView(act);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("exit 0");
        assertEquals("533", sdk.getPackageId(act));
        assertEquals(12, sdk.getDeployId(act));
    }

    @Test
    public void lifecycleReachesChannel() throws Exception {
        channel("RecordingChannel");
        init();
        RecordingChannel.CALLS.clear();
        sdk.onStart(act);
        sdk.onRestart(act);
        sdk.onResume(act);
        sdk.showPersonView(act);
        sdk.onPause(act);
        sdk.onStop(act);
        sdk.onActivityResult(5, Activity.RESULT_OK, null);
        sdk.onNewIntent(new Intent("go"));
        sdk.onDestroy(act);
        // Besides forwarding each call in order, the SDK sends controlFlow true after onResume and
        // controlFlow false after onPause.
        assertEquals(Arrays.asList("onStart", "onRestart", "onResume", "controlFlow true", "showPersonView", "onPause",
                "controlFlow false", "onStop", "onActivityResult 5", "onNewIntent go", "onDestroy"), RecordingChannel.CALLS);
        // Log lines also go to commonsdk.log in the app's files directory, prefixed with the tag.
        String log = new String(java.nio.file.Files.readAllBytes(new java.io.File(app.getFilesDir(), "commonsdk.log").toPath()), "UTF-8");
        assertTrue(log.contains("commonsdk: KKKGameSdk onDestroy"));
    }
}
