/*
 * Queries about apps on the device: the host app's display name, and whether a given package is
 * installed.
 */
package cn.draritro.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtils {

    /** The label of the host app, or its package name when it has none. */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        // When there is no label, the package name is returned instead.
        return label != null ? label.toString() : context.getPackageName();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 is enough because only the package's existence matters;
            // NameNotFoundException means it is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
