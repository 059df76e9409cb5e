/*
 * Loads the saved login from the kkk_session preferences into the static session and writes it
 * back with save, which also replaces the in-memory copy. The presence of the userName key decides
 * whether any session exists.
 */
package cn.draritro.gamesdk.k3;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last login on this device (kept in SharedPreferences), replayed by the welcome back of
 * the choice screen. loginBlocked is set when the server refused such a replay.
 */
public class KKKSession {
    public static KKKSession session;
    public static boolean loginBlocked;

    public long sessionId;
    public String access_token;
    public String userName;
    public String password;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("kkk_session", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        SharedPreferences sp = prefs(context);
        // With no userName key there is no saved login, and any earlier in-memory session is
        // cleared as well.
        if (!sp.contains("userName")) {
            session = null;
            return;
        }
        KKKSession s = new KKKSession();
        s.sessionId = sp.getLong("sessionId", 0);
        s.access_token = sp.getString("access_token", null);
        s.userName = sp.getString("userName", null);
        s.password = sp.getString("password", null);
        session = s;
    }

    public static void save(Context context, KKKSession s) {
        prefs(context).edit().putLong("sessionId", s.sessionId)
            .putString("access_token", s.access_token).putString("userName", s.userName)
            .putString("password", s.password).apply();
        // apply writes in the background, while the static field changes at once so readers see
        // the new session immediately.
        session = s;
    }

    @Override public String toString() {
        // The token and password are left out of the text.
        return "KKKSession{sessionId=" + sessionId + ", userName=" + userName + "}";
    }
}
