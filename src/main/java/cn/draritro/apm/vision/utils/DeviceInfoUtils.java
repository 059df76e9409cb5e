/*
 * Static readers, each returning one device value, most as a String, and none keeping state
 * between calls. Sources are TelephonyManager, Build, Locale, Runtime, DisplayMetrics,
 * Settings.Secure, NetworkInterface and ConnectivityManager, plus files under /sys and /proc.
 * Several wrap the read in try/catch and give "" or 0 on failure, while orEmpty turns null
 * platform values into "". isRooted and isEmulator return booleans, and getNetworkType returns an
 * int code.
 */
package cn.draritro.apm.vision.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Locale;

/**
 * Device facts for the data records, each read from Android; what the app may not read is "".
 */
public class DeviceInfoUtils {

    /**
     * May return null when the service is absent; getSimOperator checks for that, while getImei
     * and getImsi rely on their catch.
     */
    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        try {
            // Reading the device id needs phone-state permission; the resulting SecurityException,
            // or a null manager's NullPointerException, is caught and gives "".
            return orEmpty(telephony(context).getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            return orEmpty(telephony(context).getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSimOperator(Context context) {
        TelephonyManager manager = telephony(context);
        // Not wrapped in try/catch; a null manager gives "", and a null name also gives "" through
        // orEmpty.
        return manager == null ? "" : orEmpty(manager.getSimOperatorName());
    }

    // width*height in pixels
    public static String getDisplay(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: "1080*2340"; the width and height follow the current DisplayMetrics, so the two
        // numbers can swap when the orientation changes.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getModel() {
        return orEmpty(Build.MODEL);
    }

    public static String getDeviceBrand() {
        return orEmpty(Build.BRAND);
    }

    public static String getCpuAbi() {
        // The first entry is the device's preferred ABI; an empty array gives "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getCpuCount() {
        // Counts the processors available to the JVM at this moment.
        return String.valueOf(Runtime.getRuntime().availableProcessors());
    }

    // Highest frequency of cpu0 in kHz
    public static String getCpuFreq() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            // Gives the file's first line trimmed, e.g. "2400000"; a missing file or a read error
            // gives "".
            return orEmpty(reader.readLine()).trim();
        } catch (Exception e) {
            return "";
        }
    }

    // Total memory as /proc/meminfo gives it, e.g. "3809452 kB"
    public static String getRam() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // substring(9) removes exactly "MemTotal:", which is nine characters, and trim
                    // strips the padding spaces before the number.
                    return line.substring(9).trim();
                }
            }
        } catch (Exception e) {
            return "";
        }
        // Reached when the file has no MemTotal line.
        return "";
    }

    public static boolean isRooted() {
        // True as soon as a file named su exists in any of the four listed directories; only
        // existence is checked.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmulator(Context context) {
        // Only Build fields are checked: fingerprint, model and hardware markers of emulator
        // builds.
        return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }

    public static String getMacAddress(Context context) {
        try {
            // Reads the hardware address of the interface named wlan0; a missing interface or a
            // null address gives "".
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder mac = new StringBuilder();
            for (byte b : address) {
                // Each byte becomes two uppercase hex digits, with a colon before every byte but
                // the first, e.g. bytes 0x0A and 0x1B give "0A:1B".
                mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02X", b));
            }
            return mac.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // 0 none, 1 wifi, 2 mobile, 3 other
    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            // No active network, or one not connected, gives 0; a SecurityException from the
            // lookup also gives 0.
            if (info == null || !info.isConnected()) {
                return 0;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }
            // Any other connected type, such as ethernet, gives 3.
            return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
        } catch (SecurityException e) {
            return 0;
        }
    }

    public static String getAndroidDeviceId(Context context) {
        // A null ANDROID_ID becomes "".
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        // A null serial becomes "".
        return orEmpty(Build.SERIAL);
    }
}
