package cn.draritro.tools.permission;

public class PermissionUtils {

    /** The dangerous permissions that the common SDK asks for itself at init. */
    public static String[] getCommonsdkDangerousPermissions() {
        // A new array each call, so callers may change it.
        return new String[]{
                "android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION"
        };
    }
}
