package cn.draritro.gamesdk.base.util;

import android.content.Context;

/**
 * The server environment: 1 demo, 2 test, 3 online, 4 majia, 5 v4 test. The chosen one is kept
 * in SharedPreferences.
 */
public class Host {
    private static final String PREFS = "kkk_fuse_host";
    private static final String KEY = "ipModel";
    /**
     * Separate from the stored value: setHost writes SharedPreferences and leaves this field
     * unchanged.
     */
    public static int ipModel = 3;

    public static int getHost(Context context) {
        // 3 (online) when nothing is stored.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY, 3);
    }

    public static void setHost(Context context, int model) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY, model).apply();
    }
}
