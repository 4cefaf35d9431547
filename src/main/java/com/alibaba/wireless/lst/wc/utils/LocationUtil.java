/*
 * Asks LocationManager about the GPS provider only; network-based location is not considered, and
 * a missing location service counts as off.
 */
package com.alibaba.wireless.lst.wc.utils;

import android.content.Context;
import android.location.LocationManager;

public class LocationUtil {
    /** Whether the GPS location provider is switched on. */
    public static boolean isGPSAvaliable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
