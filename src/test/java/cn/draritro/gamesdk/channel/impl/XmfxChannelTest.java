/*
 * Drives XmfxChannel through the ChannelGame harness and checks the callbacks and the
 * XMGamePlatform singleton's payParams and extraData. The tests cover init, login failures, yuan
 * pricing, and a non-numeric coin count that stops a charge before payment. They also check that
 * each role hook sends its own data type and that onDestroy reuses the last role sent. Lifecycle
 * hooks are recorded on the separate XMGameSDK singleton.
 */
package cn.draritro.gamesdk.channel.impl;

import static org.junit.Assert.*;

import android.content.Intent;

import com.xmgame.sdk.XMGameSDK;
import com.xmgame.sdk.platform.XMGamePlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmfxChannelTest extends ChannelGame {
    final XMGamePlatform xm = XMGamePlatform.getInstance();

    @Before
    public void setUp() throws Exception {
        start("XmfxChannel");
    }

    @Test
    public void initCode1Or2() throws Exception {
        assertEquals("init 0", init);
        // With the KKK_APPID meta value blanked, a restart reports init -1.
        meta("KKK_APPID", "");
        start("XmfxChannel");
        assertEquals("init -1", init);
    }

    @Test
    public void loginCode4OnlyNullTokenFails() throws Exception {
        signIn("alice");
        later();
        sdk.login(activity);
        // A cancelled login (null) and a reLogin answered with an empty string are both heard as
        // login -1 null.
        answer(null);
        assertEquals("login -1 null", hear("login"));
        later();
        sdk.reLogin(activity);
        answer("");
        assertEquals("login -1 null", hear("login"));
    }

    @Test
    public void reLoginSwitchesAccount() throws Exception {
        sdk.reLogin(activity);
        answer("bob");
        assertTrue(hear("login").startsWith("login 0 "));
    }

    @Test
    public void chargeInYuanOnly10Succeeds() throws Exception {
        signIn("alice");
        XMGamePlatform.setPaid(true);
        // 648 becomes price 6.48, a double in yuan; payParams also carries roleLevel 9.
        sdk.charge(activity, charge(648, "cp6", "50"));
        assertEquals("charge 0", hear("charge"));
        assertEquals(6.48, xm.payParams.price, 0.001);
        assertEquals(9, xm.payParams.roleLevel);
        XMGamePlatform.setPaid(false);
        later();
        sdk.charge(activity, charge(648, "cp6", "50"));
        assertEquals("charge -1", hear("charge"));
    }

    @Test
    public void badCoinCountThrowsBeforePay() throws Exception {
        signIn("alice");
        // The coin count "many" is not a number. Its NumberFormatException only surfaces when hear
        // is called, so the charge work runs later. payParams is nulled before that and stays
        // null, which shows the pay step was never reached.
        sdk.charge(activity, charge(648, "cp6", "many"));
        xm.payParams = null;
        assertThrows(NumberFormatException.class, () -> hear("charge"));
        assertNull(xm.payParams);
    }

    @Test
    public void roleTypes324AndDestroy5() {
        // Before any role is sent, onDestroy reports data type 5 with an empty roleID. After the
        // role hooks (types 3, 2, 4), it carries roleID r1, so the adapter keeps the last role
        // data.
        sdk.onDestroy(activity);
        assertEquals(5, xm.extraData.dataType);
        assertEquals("", xm.extraData.roleID);
        sdk.roleLogin(activity, role("9"));
        assertEquals(3, xm.extraData.dataType);
        sdk.roleCreate(activity, role("1"));
        assertEquals(2, xm.extraData.dataType);
        sdk.roleLevelUpdate(activity, role("10"));
        assertEquals(4, xm.extraData.dataType);
        sdk.onDestroy(activity);
        assertEquals(5, xm.extraData.dataType);
        assertEquals("r1", xm.extraData.roleID);
    }

    @Test
    public void lifecycleNoExitView() {
        // Lifecycle hooks land on XMGameSDK rather than XMGamePlatform, so that list is cleared
        // and compared.
        XMGameSDK.getInstance().calls.clear();
        sdk.onStart(activity);
        sdk.onRestart(activity);
        sdk.onResume(activity);
        sdk.onPause(activity);
        sdk.onStop(activity);
        sdk.onActivityResult(7, -1, null);
        sdk.onNewIntent(new Intent("open"));
        assertFalse(sdk.hasExitView(activity));
        assertEquals("[onStart, onRestart, onResume, onPause, onStop, onActivityResult 7 -1, onNewIntent open]",
                XMGameSDK.getInstance().calls.toString());
    }
}
