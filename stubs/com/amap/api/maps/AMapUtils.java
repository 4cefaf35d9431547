// Stand-in for the AMap map SDK's AMapUtils: the straight-line distance between two points, computed.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.server.PlaceServer;

public final class AMapUtils {
    private AMapUtils() {
    }

    /** Metres along the great circle. */
    public static float calculateLineDistance(LatLng from, LatLng to) {
        return (float) PlaceServer.distance(from.latitude, from.longitude, to.latitude, to.longitude);
    }
}
