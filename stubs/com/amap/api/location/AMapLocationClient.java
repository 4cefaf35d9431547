// Stand-in for the AMap location SDK's AMapLocationClient, a device: it answers the location that
// Android's LocationManager reports (the newest last-known fix of the enabled providers, and for a
// client that is not single-shot each later update), on the main thread, as an AMapLocation whose
// address fields come from the in-process place server. Without location permission or without any
// fix it answers AMap's error codes 12 and 13.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.amap.api.services.server.PlaceServer;

public class AMapLocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private LocationListener updates;
    private boolean started;

    public AMapLocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /**
     * The user's consent to the map SDK's privacy terms, which the program passes on once its own
     * are agreed. The stand-in collects and sends nothing, so it has no use for it.
     */
    public static void updatePrivacyAgree(Context context, boolean agreed) {
    }

    /**
     * The body is empty in this stub, so whether the privacy notice was shown is ignored; the AMap
     * location SDK records it as part of its privacy-compliance check.
     */
    public static void updatePrivacyShow(Context context, boolean shown, boolean contained) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                locate();
            }
        });
    }

    public void stopLocation() {
        started = false;
        if (updates != null) {
            manager().removeUpdates(updates);
            updates = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean permitted() {
        for (String permission : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    private void locate() {
        if (!started) {
            return;
        }
        if (!permitted()) {
            started = false;
            deliver(error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限"));
            return;
        }
        LocationManager manager = manager();
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                newest = last;
            }
        }
        if (option.isOnce()) {
            started = false;
            deliver(newest != null ? fix(newest) : error(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "定位失败"));
            return;
        }
        if (newest != null) {
            deliver(fix(newest));
        }
        updates = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (started) {
                    deliver(fix(location));
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : manager.getProviders(true)) {
            manager.requestLocationUpdates(provider, option.getInterval(), 0f, updates, Looper.getMainLooper());
        }
    }

    private void deliver(AMapLocation location) {
        AMapLocationListener l = listener;
        if (l != null) {
            l.onLocationChanged(location);
        }
    }

    private static AMapLocation fix(Location device) {
        AMapLocation location = new AMapLocation(device);
        location.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        PlaceServer.Place place = PlaceServer.nearest(device.getLatitude(), device.getLongitude(), 1000f);
        if (place != null) {
            location.setAddress(place.country, place.province, place.city, place.cityCode, place.district, place.formatAddress);
        }
        location.setLocationDetail("provider:" + device.getProvider());
        return location;
    }

    private static AMapLocation error(int code, String info) {
        AMapLocation location = new AMapLocation("lbs");
        location.setErrorCode(code);
        location.setErrorInfo(info);
        return location;
    }
}
