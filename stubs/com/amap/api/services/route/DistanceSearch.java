// Stand-in for AMap search's DistanceSearch: the in-process place server computes the distance from
// each origin to the destination (straight-line; it has no road data, so the travel type is kept
// but does not change the answer).
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceThreads;
import com.amap.api.services.server.PlaceServer;

import java.util.ArrayList;
import java.util.List;

public class DistanceSearch {
    private OnDistanceSearchListener listener;

    public interface OnDistanceSearchListener {
        void onDistanceSearched(DistanceResult result, int code);
    }

    public static class DistanceQuery {
        private List<LatLonPoint> origins = new ArrayList<>();
        private LatLonPoint destination;
        private int type = 1;

        public List<LatLonPoint> getOrigins() {
            return origins;
        }

        public void setOrigins(List<LatLonPoint> origins) {
            this.origins = origins;
        }

        public LatLonPoint getDestination() {
            return destination;
        }

        public void setDestination(LatLonPoint destination) {
            this.destination = destination;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public DistanceSearch(Context context) {
    }

    public void setDistanceSearchListener(OnDistanceSearchListener listener) {
        this.listener = listener;
    }

    public void calculateRouteDistanceAsyn(final DistanceQuery query) {
        ServiceThreads.async(new ServiceThreads.Query<DistanceResult>() {
            @Override
            public DistanceResult run() {
                if (query.getDestination() == null || query.getOrigins() == null) {
                    return null;
                }
                List<DistanceItem> items = new ArrayList<>();
                LatLonPoint to = query.getDestination();
                for (int i = 0; i < query.getOrigins().size(); i++) {
                    LatLonPoint from = query.getOrigins().get(i);
                    // Each item gets only an origin id and metres, with no travel time, whereas
                    // the SDK's DistanceItem also reports a duration for each origin.
                    items.add(new DistanceItem(i + 1, (float) PlaceServer.distance(from.getLatitude(), from.getLongitude(),
                            to.getLatitude(), to.getLongitude())));
                }
                return new DistanceResult(items);
            }
        }, new ServiceThreads.Answer<DistanceResult>() {
            @Override
            public void deliver(DistanceResult result) {
                if (listener != null) {
                    listener.onDistanceSearched(result, result != null ? AMapException.CODE_AMAP_SUCCESS
                            : AMapException.CODE_AMAP_INVALID_USER_PARAMS);
                }
            }
        });
    }
}
