/*
 * Drives TracelessChannel through the ChannelGame harness and checks both the callbacks heard by
 * the game and the state left on the TracelessGamesApi singleton. The tests cover init results, a
 * logout before each account switch, and prices kept in cents with a product-id fallback. They
 * also cover role level parsing, the exit dialog, and a floatball whose visibility follows resume
 * and pause.
 */
package cn.draritro.gamesdk.channel.impl;

import static org.junit.Assert.*;

import android.view.View;

import cn.draritro.gamesdk.base.entity.KKKGameRoleData;

import com.traceless.gamesdk.TracelessGamesApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TracelessChannelTest extends ChannelGame {
    /**
     * Singleton whose calls, payData and roleData fields record what the adapter sent.
     */
    final TracelessGamesApi api = TracelessGamesApi.getInstance();

    @Before
    public void setUp() throws Exception {
        start("TracelessChannel");
    }

    @Test
    public void initOnlyEvent9Succeeds() throws Exception {
        assertEquals("init 0", init);
        // With the KKK_APPID meta value blanked, a restart reports init -1 instead of 0.
        meta("KKK_APPID", "");
        start("TracelessChannel");
        assertEquals("init -1", init);
    }

    @Test
    public void loginPassesServerCheckEvent2Fails() throws Exception {
        signIn("alice");
        later();
        sdk.reLogin(activity);
        // A refused reLogin is heard as a failed login (login -1 null), not as a relogin code.
        answer(null);
        assertEquals("login -1 null", hear("login"));
    }

    @Test
    public void reLoginLogsOutFloatballIsRelogin0() throws Exception {
        api.calls.clear();
        // Before bob signs in, the adapter logs out of the SDK, and that logout is the only call
        // recorded.
        sdk.reLogin(activity);
        answer("bob");
        assertTrue(hear("login").startsWith("login 0 "));
        assertEquals("[logout]", api.calls.toString());
        sdk.onResume(activity);
        // The floatball is shown by onResume, and clicking it reports relogin 0 without any dialog
        // answer.
        tagged(TracelessGamesApi.FLOATBALL_TAG).performClick();
        assertEquals("relogin 0", hear("relogin"));
    }

    @Test
    public void chargeInCentsIdFallbackEvent5() throws Exception {
        signIn("alice");
        TracelessGamesApi.setPaid(true);
        // With an empty product id, item_id falls back to "p60". The amount stays "600", so this
        // channel sends cents unchanged.
        sdk.charge(activity, charge(600, "", "50"));
        assertEquals("charge 0", hear("charge"));
        assertEquals("600", api.payData.amount);
        assertEquals("p60", api.payData.item_id);
        // Unpaid is reported here as -2, not -1, and the explicit "cp60" is passed through as
        // item_id.
        TracelessGamesApi.setPaid(false);
        later();
        sdk.charge(activity, charge(600, "cp60", "50"));
        assertEquals("charge -2", hear("charge"));
        assertEquals("cp60", api.payData.item_id);
    }

    @Test
    public void roleLevelFallsBackTo1() {
        // The non-numeric level "max" becomes role_level 1, while "2" parses to 2 and an empty
        // creation time gives 0.
        sdk.roleCreate(activity, role("max"));
        assertEquals(1, api.roleData.role_level);
        assertEquals(1700000000L, api.roleData.role_ctime);
        KKKGameRoleData noTime = role("2");
        noTime.setRoleCTime("");
        sdk.roleLogin(activity, noTime);
        assertEquals(2, api.roleData.role_level);
        assertEquals(0L, api.roleData.role_ctime);
    }

    @Test
    public void exitDialogQuitOrCancel() throws Exception {
        assertTrue(sdk.hasExitView(activity));
        sdk.showExitView(activity);
        answer("");
        assertEquals("exit 0", hear("exit"));
        sdk.showExitView(activity);
        answer(null);
        assertEquals("exit -1", hear("exit"));
    }

    @Test
    public void lifecycleAndFloatball() {
        // Cleared so that only the hooks called below are compared.
        api.calls.clear();
        sdk.onStart(activity);
        sdk.onRestart(activity);
        sdk.onResume(activity);
        assertEquals(View.VISIBLE, tagged(TracelessGamesApi.FLOATBALL_TAG).getVisibility());
        sdk.onPause(activity);
        // onPause hides the floatball with GONE, undoing the VISIBLE set by onResume.
        assertEquals(View.GONE, tagged(TracelessGamesApi.FLOATBALL_TAG).getVisibility());
        sdk.onStop(activity);
        sdk.onActivityResult(7, -1, null);
        sdk.onDestroy(activity);
        assertEquals("[onStart, onRestart, onResume, onPause, onStop, onActivityResult 7 -1, onDestroy]",
                api.calls.toString());
    }
}
