/*
 * A fake channel that implements the common channel interface plus the activity-lifecycle and
 * application hooks. Most hooks append one short string to the static CALLS list, so tests can
 * check both order and arguments. init stores the callback and reports success at once. login and
 * reLogin then answer through that callback with user "u1" and a JSON payload holding the static
 * token, or an empty object when token is null. Charge does nothing, and the exit and adult checks
 * return false.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.draritro.gamesdk.base.entity.*;
import cn.draritro.gamesdk.base.inter.*;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** A channel with every hook, recording what reaches it; its login carries TOKEN (none when null). */
public class RecordingChannel implements CommonInterface, IActivityCycle, IApplication {
    /**
     * Static and not cleared anywhere here, so entries from every instance pile up until a test
     * clears the list.
     */
    public static final List<String> CALLS = new ArrayList<>();
    /**
     * Read on each login call rather than at init, so a test can change it between logins.
     */
    public static String token;
    /**
     * Set only by init; login and reLogin report through it, so init must run first.
     */
    private ImplCallback cb;

    public void init(Activity a, KKKGameInitInfo i, ImplCallback c) { cb = c; c.initOnFinish(0, "ok"); }
    public void login(Activity a, SdkLoginInfo i) {
        try {
            // JSONObject.put declares a checked JSONException, which is why the call is wrapped
            // and rethrown unchecked.
            cb.onLoginSuccess("u1", "", token == null ? new JSONObject() : new JSONObject().put("token", token), null, null);
        } catch (Exception e) { throw new RuntimeException(e); }
    }
    public void reLogin(Activity a, SdkLoginInfo i) { login(a, i); }
    public void charge(Activity a, KKKGameChargeInfo i) { }
    public boolean showExitView(Activity a) { return false; }
    public boolean hasExitView() { return false; }
    public boolean showPersonView(Activity a) { CALLS.add("showPersonView"); return true; }
    public boolean getAdult(Activity a) { return false; }
    public void controlFlow(Activity a, boolean show) { CALLS.add("controlFlow " + show); }
    public void setDebug(boolean d) { }
    /**
     * Each role hook records a different field (power, party id or level), so a test can tell
     * which hook ran and with which data.
     */
    public void roleLogin(Activity a, KKKGameRoleData r) { CALLS.add("roleLogin " + r.getPower()); }
    public void roleCreate(Activity a, KKKGameRoleData r) { CALLS.add("roleCreate " + r.getPartyId()); }
    public void roleLevelUpdate(Activity a, KKKGameRoleData r) { CALLS.add("roleLevelUpdate " + r.getRoleLevel()); }
    public void onDestroy(Activity a) { CALLS.add("onDestroy"); }
    /**
     * Taken from the shared CommonBackLoginInfo singleton, not from the "u1" this channel passes
     * on login.
     */
    public String getUserId() { return CommonBackLoginInfo.getInstance().userId; }
    public String getChannelVersion() { return "0"; }
    public String getChannelName() { return "rec"; }
    public void onStart(Activity a) { CALLS.add("onStart"); }
    public void onRestart(Activity a) { CALLS.add("onRestart"); }
    public void onResume(Activity a) { CALLS.add("onResume"); }
    public void onPause(Activity a) { CALLS.add("onPause"); }
    public void onStop(Activity a) { CALLS.add("onStop"); }
    /**
     * Only the request code is recorded; the result code and data are dropped.
     */
    public void onActivityResult(Activity a, int req, int res, Intent d) { CALLS.add("onActivityResult " + req); }
    public void onNewIntent(Activity a, Intent i) { CALLS.add("onNewIntent " + i.getAction()); }
    public void initGamesApi(Application app) { CALLS.add("initGamesApi"); }
    public void attachBaseContext(Application app, Context c) { CALLS.add("attachBaseContext"); }
}
