// Stand-in for AMap search's GeocodeSearch: reverse geocoding answered by the in-process place server
// (the nearest registered place within the query's radius), synchronously or on a worker thread with
// the listener called on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.ServiceThreads;
import com.amap.api.services.server.PlaceServer;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        if (query == null || query.getPoint() == null) {
            throw new AMapException("无效的参数 - IllegalArgumentException");
        }
        // The query's coordinate type is never read, so a GPS point is looked up as if it were
        // already an AMAP point; the SDK takes the type into account when it answers.
        return new RegeocodeAddress(PlaceServer.nearest(query.getPoint().getLatitude(),
                query.getPoint().getLongitude(), query.getRadius()));
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        ServiceThreads.async(new ServiceThreads.Query<RegeocodeResult>() {
            @Override
            public RegeocodeResult run() {
                try {
                    return new RegeocodeResult(query, getFromLocation(query));
                } catch (AMapException e) {
                    return null;
                }
            }
        }, new ServiceThreads.Answer<RegeocodeResult>() {
            @Override
            public void deliver(RegeocodeResult result) {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, result != null ? AMapException.CODE_AMAP_SUCCESS
                            : AMapException.CODE_AMAP_INVALID_USER_PARAMS);
                }
            }
        });
    }
}
