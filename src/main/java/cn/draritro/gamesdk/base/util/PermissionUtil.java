/*
 * Splits the requested permissions into held and missing ones. Held ones are reported at once, and
 * the system is asked for the missing ones. Until the activity forwards the answer, the callback
 * and the held list wait in static fields. The answer is matched by REQUEST_CODE and by the
 * waiting callback, which is cleared so it fires once. Below Android M every permission counts as
 * held, so no request is made.
 */
package cn.draritro.gamesdk.base.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import cn.draritro.gamesdk.base.inter.IRequestPermissionCallBack;
import cn.draritro.tools.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions; the answer arrives through onRequestPermissionsResult (forwarded
 * by the game's activity), which answers the one pending callback.
 */
public class PermissionUtil {
    /**
     * Passed to requestPermissions; onRequestPermissionsResult ignores answers carrying any other
     * code.
     */
    public static final int REQUEST_CODE = 2001;
    /**
     * One slot for the single outstanding request, set back to null when its answer arrives so a
     * repeated answer is dropped.
     */
    private static IRequestPermissionCallBack pendingCallback;
    /**
     * Permissions held when the request went out; the answer appends the newly granted ones to
     * this same list.
     */
    private static List<String> pendingGranted;

    public static String[] getDangerousPermissions() {
        return PermissionUtils.getCommonsdkDangerousPermissions();
    }

    /** Permissions already held are granted at once; the rest are asked for. */
    public static void checkPermission(Activity activity, String[] permissions, IRequestPermissionCallBack callback) {
        List<String> granted = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                missing.add(permission);
            }
        }
        // Nothing to ask: with every permission held, granted gets all of them, denied is empty,
        // and no system dialog appears.
        if (missing.isEmpty()) {
            callback.checkPermission(granted.toArray(new String[0]), new String[0]);
            return;
        }
        pendingCallback = callback;
        pendingGranted = granted;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        IRequestPermissionCallBack callback = pendingCallback;
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        pendingCallback = null;
        List<String> granted = pendingGranted;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching entry in grantResults counts as denied instead of
            // indexing past the array.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        callback.checkPermission(granted.toArray(new String[0]), denied.toArray(new String[0]));
    }

    public static boolean shouldShowRequestPermissionRationaleCompat(Activity activity, String permission) {
        // Below M there is no rationale API, so this answers false and the && keeps the call away
        // from older systems.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.shouldShowRequestPermissionRationale(permission);
    }

    /** Opens the app's page in the system settings. */
    public static void goSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
