/*
 * Reads application meta-data from the manifest by key. Every typed reader goes through get, so a
 * missing manifest entry or no meta-data at all gives null, 0 or false. No exception reaches the
 * caller.
 */
package cn.draritro.gamesdk.base.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the settings the game puts in its manifest as application meta-data.
 */
public class MetaDataUtil {

    static Object get(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // metaData is null when the application declares no meta-data at all.
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            // Only happens if the package's own name cannot be found; the error is printed and
            // treated as absent.
            e.printStackTrace();
            return null;
        }
    }

    /** The value as text (numbers too), null when absent. */
    public static String getString(Context context, String key) {
        Object value = get(context, key);
        // Example: a meta-data value 123 read as an Integer comes back as "123".
        return value == null ? null : String.valueOf(value);
    }

    static int getInt(Context context, String key) {
        Object value = get(context, key);
        // Any value that is not an Integer, such as a string, gives 0, as a missing value does.
        return value instanceof Integer ? (Integer) value : 0;
    }

    static boolean getBoolean(Context context, String key) {
        // Only a Boolean true counts as true; the string "true" gives false.
        return Boolean.TRUE.equals(get(context, key));
    }

    public static int getPlatformChannelId(Context context) {
        return getInt(context, "KKK_PLATFORM_CHANNEL_ID");
    }

    public static boolean getMaJiaFlag(Context context) {
        return getBoolean(context, "KKK_MAJIA_FLAG");
    }

    public static int getOwnHost(Context context) {
        return getInt(context, "KKK_OWN_HOST");
    }

    public static String getAppIdSting(Context context) {
        return getString(context, "KKK_APPID");
    }

    public static String getAppkey(Context context) {
        return getString(context, "KKK_APPKEY");
    }

    /** appId, cpId, clientSecret, publicKey; null when absent. */
    public static String[] getHuaWeiHMS(Context context) {
        String value = getString(context, "HUAWEI_HMS");
        // Example: "a,b,c,d" gives four parts in the order appId, cpId, clientSecret, publicKey;
        // spaces are not trimmed.
        return value == null ? null : value.split(",");
    }

    public static String getPackageId(Context context) {
        return getString(context, "KKK_PACKAGE_ID");
    }

    /**
     * 0 when the key is absent or not an integer.
     */
    public static int getDeployId(Context context) {
        return getInt(context, "KKK_DEPLOY_ID");
    }
}
