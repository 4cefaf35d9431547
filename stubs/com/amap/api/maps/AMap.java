// Stand-in for the AMap map SDK's AMap, a renderer: it draws nothing, and keeps the camera position,
// zoom limits, UI settings and my-location style as the program sets them. moveCamera applies the
// update (zoom kept within 3..20, and within the set limits while the minimum is not above the
// maximum) and reports the change; "my location" follows the device through the location SDK
// stand-in (or the LocationSource the program gives) and is reported to the my-location listener,
// centring the camera for the locate/follow styles.
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;

public class AMap {
    public static final String CHINESE = "zh_cn";
    public static final String ENGLISH = "en";

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    /**
     * The click listener is stored but never called, since this map takes no taps; the SDK calls
     * it for each tap on the map.
     */
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        android.view.View getInfoWindow(Marker marker);

        android.view.View getInfoContents(Marker marker);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private float minZoomLevel = 3f;
    private float maxZoomLevel = 20f;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private Location myLocation;
    private boolean centredOnMyLocation;
    private String mapLanguage = CHINESE;
    private boolean buildingsShown = true;
    private boolean loaded;
    private OnMapLoadedListener mapLoadedListener;
    private OnMapClickListener mapClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private LocationSource locationSource;
    private AMapLocationClient locationClient;

    AMap(Context context) {
        this.context = context;
    }

    /** The map has drawn its first frame: the loaded listener, set before or after, is called. */
    void onLoaded() {
        loaded = true;
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.change.apply(cameraPosition);
        float zoom = Math.max(3f, Math.min(20f, next.zoom));
        if (minZoomLevel <= maxZoomLevel) {
            zoom = Math.max(minZoomLevel, Math.min(maxZoomLevel, zoom));
        }
        cameraPosition = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(cameraPosition);
            cameraChangeListener.onCameraChangeFinish(cameraPosition);
        }
    }

    public float getMinZoomLevel() {
        return minZoomLevel;
    }

    public void setMinZoomLevel(float level) {
        minZoomLevel = level;
    }

    public float getMaxZoomLevel() {
        return maxZoomLevel;
    }

    public void setMaxZoomLevel(float level) {
        maxZoomLevel = level;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        LocationSource.OnLocationChangedListener toMap = new LocationSource.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                onMyLocation(location);
            }
        };
        if (enabled) {
            centredOnMyLocation = false;
            if (locationSource != null) {
                locationSource.activate(toMap);
            } else {
                locationClient = new AMapLocationClient(context);
                locationClient.setLocationListener(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation location) {
                        if (location != null && location.getErrorCode() == 0) {
                            onMyLocation(location);
                        }
                    }
                });
                locationClient.setLocationOption(new AMapLocationClientOption().setInterval(myLocationStyle.getInterval()));
                locationClient.startLocation();
            }
        } else if (locationSource != null) {
            locationSource.deactivate();
        } else if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    private void onMyLocation(final Location location) {
        if (!myLocationEnabled) {
            return;
        }
        myLocation = location;
        int type = myLocationStyle.getMyLocationType();
        boolean centre = type == MyLocationStyle.LOCATION_TYPE_LOCATE ? !centredOnMyLocation
                : type >= MyLocationStyle.LOCATION_TYPE_FOLLOW && type <= MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE;
        if (centre) {
            centredOnMyLocation = true;
            moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()),
                    cameraPosition.zoom));
        }
        if (myLocationChangeListener != null) {
            myLocationChangeListener.onMyLocationChange(location);
        }
    }

    public Location getMyLocation() {
        return myLocation;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
        if (loaded && listener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (mapLoadedListener != null) {
                        mapLoadedListener.onMapLoaded();
                    }
                }
            });
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    /**
     * Only stored here, since nothing is drawn; the SDK redraws the map's labels in the chosen
     * language.
     */
    public void setMapLanguage(String language) {
        mapLanguage = language;
    }

    public String getMapLanguage() {
        return mapLanguage;
    }

    /**
     * Only stored here; the SDK shows or hides the 3D buildings on the drawn map.
     */
    public void showBuildings(boolean show) {
        buildingsShown = show;
    }

    /** Removes the markers, lines and areas drawn; the program draws none here. */
    public void clear() {
    }

    void destroy() {
        if (myLocationEnabled) {
            setMyLocationEnabled(false);
        }
    }
}
