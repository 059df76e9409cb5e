/*
 * Drives the JSMasterChannel adapter through the ChannelGame harness, which start() sets up by
 * channel name before each test. Each test makes sdk calls, then checks two things: the result
 * strings returned by hear, such as "login 0 ...", and the fields left on the JSMasterSDK
 * singleton. Dialog outcomes are played with answer(value). In every test here, answer(null) goes
 * with a failure or cancel code.
 */
package cn.draritro.gamesdk.channel.impl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.draritro.gamesdk.base.entity.KKKGameRoleData;

import com.jsgame.master.contacts.JSMasterGameAction;
import com.lib.jsmaster.sdk.JSMasterSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSMasterChannelTest extends ChannelGame {
    /**
     * Singleton the adapter talks to. Its config, calls, payInfo, action and subUserInfo fields
     * show what the adapter passed on, and calls keeps growing across a test unless cleared.
     */
    final JSMasterSDK js = JSMasterSDK.getInstance();

    @Before
    public void setUp() throws Exception {
        start("JSMasterChannel");
    }

    @Test
    public void initGetsLandscapeFlagFirst() throws Exception {
        assertEquals("init 0", init);
        assertTrue(js.config.landscape);
        assertTrue(js.calls.contains("onCreate"));
        // Reinstalling the package with its metadata removed makes a second initApplication find
        // no landscape setting. The flag then reads false, where the default manifest gave true.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        info.applicationInfo.metaData = null;
        shadowOf(app.getPackageManager()).installPackage(info);
        sdk.initApplication(app);
        assertFalse(js.config.landscape);
    }

    @Test
    public void loginPassesServerCheckCancelFails() throws Exception {
        signIn("alice");
        later();
        sdk.login(activity);
        // A null answer plays a cancelled login, which the game hears as code -1 with null in the
        // last field.
        answer(null);
        assertEquals("login -1 null", hear("login"));
    }

    @Test
    public void reLoginAndFloatViewSwitch4Or3() throws Exception {
        sdk.reLogin(activity);
        answer("bob");
        assertTrue(hear("login").startsWith("login 0 "));
        // After a successful switch to carol, the float view click reports relogin 4. A second
        // click answered with null reports relogin 3, so the code depends on whether the switch
        // returned an account.
        tagged(JSMasterSDK.FLOAT_VIEW_TAG).performClick();
        answer("carol");
        assertTrue(hear("login").startsWith("login 0 "));
        assertEquals("relogin 4", hear("relogin"));
        tagged(JSMasterSDK.FLOAT_VIEW_TAG).performClick();
        answer(null);
        assertEquals("relogin 3", hear("relogin"));
    }

    @Test
    public void chargeInYuanPaidOrNot() throws Exception {
        signIn("alice");
        JSMasterSDK.setPaid(true);
        // The order amount 600 reaches payInfo.amount as "6", i.e. divided by 100 into yuan. The
        // product id cp60 passes through unchanged.
        sdk.charge(activity, charge(600, "cp60", "50"));
        assertEquals("charge 0", hear("charge"));
        assertEquals("6", js.payInfo.amount);
        assertEquals("cp60", js.payInfo.productId);
        // With the fake SDK set to unpaid, the same order is reported as -1 instead of 0.
        JSMasterSDK.setPaid(false);
        later();
        sdk.charge(activity, charge(600, "cp60", "50"));
        assertEquals("charge -1", hear("charge"));
    }

    @Test
    public void roleReportParsesPartyIdAndTime() {
        // The role built from level "10" reaches subUserInfo with guildId 12 and roleCTime
        // 1700000000, so the adapter turns those string fields into numbers.
        sdk.roleLevelUpdate(activity, role("10"));
        assertEquals(JSMasterGameAction.LEVEL_UP, js.action);
        assertEquals(12, js.subUserInfo.guildId);
        assertEquals(1700000000L, js.subUserInfo.roleCTime);
        KKKGameRoleData noTime = role("11");
        // An empty creation time is expected to become 0 rather than throw.
        noTime.setRoleCTime("");
        sdk.roleLogin(activity, noTime);
        assertEquals(JSMasterGameAction.LOGIN, js.action);
        assertEquals(0L, js.subUserInfo.roleCTime);
    }

    @Test
    public void exitDialogQuitOrCancel() throws Exception {
        assertTrue(sdk.hasExitView(activity));
        sdk.showExitView(activity);
        // An empty-string answer plays confirming the quit dialog (exit 0), and null plays
        // cancelling it (exit -1).
        answer("");
        assertEquals("exit 0", hear("exit"));
        sdk.showExitView(activity);
        answer(null);
        assertEquals("exit -1", hear("exit"));
    }

    @Test
    public void lifecycleAndDestroyRelease() {
        // Clearing first keeps calls made during setUp out of the exact list compared below.
        js.calls.clear();
        sdk.onStart(activity);
        sdk.onRestart(activity);
        sdk.onResume(activity);
        sdk.onPause(activity);
        sdk.onStop(activity);
        sdk.onActivityResult(7, -1, null);
        sdk.onNewIntent(new Intent("open"));
        sdk.onDestroy(activity);
        assertEquals("[onStart, onRestart, onResume, onPause, onStop, onActivityResult 7 -1, onNewIntent open, "
                + "onDestroy, destroySDK]",
                js.calls.toString());
        // onDestroy also calls destroySDK, and hasExitView turns false afterwards, so the exit
        // dialog is only offered while the SDK is alive.
        assertFalse(sdk.hasExitView(activity));
    }
}
