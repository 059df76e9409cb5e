/*
 * Returns the first last-known fix found among the enabled providers, as latitude and longitude
 * joined by a comma; it never requests a new fix.
 */
package cn.draritro.apm.vision.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * Last known location as "latitude,longitude"; empty without the permission or a fix.
 */
public class LocationUtils {

    public static String getLocations(Context context) {
        // Either the fine or the coarse permission is enough; it returns "" at once only when both
        // are missing.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return "";
        }
        try {
            // Providers are tried in the order they are returned, and the first non-null fix wins,
            // e.g. "1.5,2.25".
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location.getLatitude() + "," + location.getLongitude();
                }
            }
        } catch (SecurityException e) {
            return "";
        }
        return "";
    }
}
