/*
 * Base for channel tests that play a game on one channel and keep every callback it hears as a
 * line. start points KKK_CHANNEL at the channel, grants all dangerous permissions, rebuilds the
 * KKKGameSdk singleton, runs initApplication and init, and stores the init line. hear waits for
 * and consumes one line, answer confirms or cancels the SDK's latest dialog, and signIn joins
 * login, answer and hear. The static charge and role builders give subclasses fixed request data.
 */
package cn.draritro.gamesdk.channel.impl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.draritro.gamesdk.KKKGameSdk;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.base.util.PermissionUtil;
import localserver.LocalServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A game on one channel: calls KKKGameSdk as a game does and keeps what it hears back. */
abstract class ChannelGame implements KKKGameCallBack {
    /**
     * A CopyOnWriteArrayList lets hear iterate a snapshot while callbacks add and hear removes,
     * without ConcurrentModificationException.
     */
    final List<String> heard = new CopyOnWriteArrayList<>();
    final Application app = RuntimeEnvironment.getApplication();
    KKKGameSdk sdk;
    Activity activity;
    /**
     * Holds the init line start heard, for subclasses to check.
     */
    String init;

    /**
     * Fetches the package info with GET_META_DATA, edits its meta-data Bundle and reinstalls it
     * through the shadow so later lookups see the value; it relies on the package already having a
     * meta-data Bundle.
     */
    void meta(String key, String value) throws Exception {
        PackageManager pm = app.getPackageManager();
        PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        info.applicationInfo.metaData.putString(key, value);
        shadowOf(pm).installPackage(info);
    }

    /** A fresh KKKGameSdk (a singleton) on the channel, started as a game starts it. */
    void start(String channel) throws Exception {
        LocalServer.start();
        meta("KKK_CHANNEL", channel);
        // All dangerous permissions are granted up front, so init finds nothing to ask.
        shadowOf(app).grantPermissions(PermissionUtil.getDangerousPermissions());
        Field instance = KKKGameSdk.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The static instance is cleared so getInstance builds a new SDK for this channel.
        instance.set(null, null);
        sdk = KKKGameSdk.getInstance();
        sdk.initApplication(app);
        activity = Robolectric.setupActivity(Activity.class);
        sdk.init(activity, new KKKGameInitInfo(), this);
        init = hear("init");
    }

    /**
     * Tries up to 300 rounds 20 ms apart, about 6 s, and removes the line it returns, so each
     * event is heard once; if remove returns false, another thread took the line first and the
     * search goes on.
     */
    String hear(String what) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String s : heard) {
                if (s.startsWith(what) && heard.remove(s)) {
                    return s;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not heard: " + what + " in " + heard);
    }

    /** The player confirms the SDK's latest dialog (typing text where asked) or, null, cancels. */
    void answer(String text) {
        // Acts on the most recent AlertDialog; its custom view, if any, is taken to be an
        // EditText.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View input = shadowOf(dialog).getView();
        if (input != null && text != null) {
            ((EditText) input).setText(text);
        }
        // A null text presses the negative button; any other text presses the positive one, even
        // on a dialog without input.
        dialog.getButton(text == null ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE)
                .performClick();
    }

    /**
     * Login shows a dialog for the account name, which answer fills in and confirms.
     */
    void signIn(String account) throws Exception {
        sdk.login(activity);
        answer(account);
        assertTrue(hear("login").startsWith("login 0 "));
    }

    /**
     * 1600 ms is 100 ms past that window.
     */
    static void later() throws InterruptedException { // KKKGameSdk drops repeats within 1.5 s
        Thread.sleep(1600);
    }

    /**
     * Searches the activity's whole decor view and returns null if no view has the tag.
     */
    View tagged(String tag) {
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    /**
     * Product id and role level are fixed; amount, the CP product id and lastMoney vary per call.
     */
    static KKKGameChargeInfo charge(int amount, String productIdCp, String lastMoney) {
        KKKGameChargeInfo c = new KKKGameChargeInfo();
        c.setAmount(amount);
        c.setProductId("p60");
        c.setProductIdCp(productIdCp);
        c.setRoleLevel("9");
        c.setLastMoney(lastMoney);
        return c;
    }

    /**
     * Every field is a fixed string; the level-change time is 100 greater than the creation time.
     */
    static KKKGameRoleData role(String level) {
        KKKGameRoleData r = new KKKGameRoleData();
        r.setRoleId("r1");
        r.setRoleLevel(level);
        r.setServerId("3");
        r.setRoleCTime("1700000000");
        r.setRoleLevelMTime("1700000100");
        r.setUserMoney("50");
        r.setPartyId("12");
        return r;
    }

    /**
     * The lines take the same form as in the other tests, such as "login 0 <userId>", so hear can
     * match on prefixes.
     */
    public void initOnFinish(int code, String msg) {
        heard.add("init " + code);
    }

    public void loginOnFinish(int code, String userId) {
        heard.add("login " + code + " " + userId);
    }

    public void reloginOnFinish(int code, String msg) {
        heard.add("relogin " + code);
    }

    public void chargeOnFinish(int code) {
        heard.add("charge " + code);
    }

    public void exitViewOnFinish(int code, String msg) {
        heard.add("exit " + code);
    }
}
