package com.alibaba.wireless.locate;

import android.content.Context;

import com.alibaba.lst.lbs.util.LocationPermission;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Keeps the device's latest location for the parts that only read it (Wi-Fi reports, the shelf
 * anti-cheat check). The first read starts a location client, once the app holds a location
 * permission, that follows the device from then on; until its first fix the reads find none.
 */
public class LocateManager {
    private static final long INTERVAL = 60 * 1000L;

    private static AMapLocationClient client;
    private static volatile AMapLocation amapLocation;

    /** The latest fix, or null while there is none. */
    public static AMapLocation getAmapLocation() {
        start();
        return amapLocation;
    }

    /** The latest fix as text, both values empty while there is none. */
    public static LastLocation getLastLocation() {
        AMapLocation location = getAmapLocation();
        if (location == null) {
            return new LastLocation("", "");
        }
        return new LastLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
    }

    private static synchronized void start() {
        Context context = AppInfo.application();
        if (client != null || !LocationPermission.isLocationPermissionGranted(context)) {
            return;
        }
        client = new AMapLocationClient(context);
        client.setLocationOption(new AMapLocationClientOption().setInterval(INTERVAL));
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    amapLocation = location;
                }
            }
        });
        client.startLocation();
    }

    /** A location as the trackers send it: latitude and longitude in degrees, as text. */
    public static class LastLocation {
        public final String latitude;
        public final String longtitude;

        LastLocation(String latitude, String longtitude) {
            this.latitude = latitude;
            this.longtitude = longtitude;
        }
    }
}
