/*
 * Reads the app's versionName from PackageManager for its own package, returning "" when the
 * package is not found or versionName is null.
 */
package cn.draritro.apm.vision.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App facts for the data records.
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
