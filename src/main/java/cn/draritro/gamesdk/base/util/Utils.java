package cn.draritro.gamesdk.base.util;

/**
 * Static flags live for the process and reset only on restart.
 */
public class Utils {
    /** Set once the init permission prompt was shown in this process. */
    public static boolean isAppRunningSendData = false;
}
