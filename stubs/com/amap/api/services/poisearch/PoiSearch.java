// Stand-in for AMap search's PoiSearch: a keyword search in a city, answered page by page by the
// in-process place server from the registered places whose name holds the keyword.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceThreads;
import com.amap.api.services.server.PlaceServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PoiSearch {
    private final Query query;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Query)) {
                return false;
            }
            Query other = (Query) o;
            return Objects.equals(query, other.query) && Objects.equals(category, other.category)
                    && Objects.equals(city, other.city) && pageSize == other.pageSize && pageNum == other.pageNum;
        }

        @Override
        public int hashCode() {
            return Objects.hash(query, category, city, pageSize, pageNum);
        }
    }

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        ServiceThreads.async(new ServiceThreads.Query<PoiResult>() {
            @Override
            public PoiResult run() {
                // The category is never read and city matching is always off, so every registered
                // place whose name holds the keyword is found, in registration order, whatever its
                // city; the SDK's search filters by POI type and can be held to the city with
                // Query.setCityLimit, which this Query lacks.
                List<PlaceServer.Place> found = PlaceServer.find(query.query, query.city, false);
                ArrayList<PoiItem> page = new ArrayList<>();
                int from = query.pageNum * query.pageSize;
                for (int i = from; i < found.size() && i < from + query.pageSize; i++) {
                    PlaceServer.Place p = found.get(i);
                    page.add(new PoiItem(p.poiId, new LatLonPoint(p.latitude, p.longitude), p.name, p.formatAddress));
                }
                return new PoiResult(query, page);
            }
        }, new ServiceThreads.Answer<PoiResult>() {
            @Override
            public void deliver(PoiResult result) {
                if (listener != null) {
                    // The code is always CODE_AMAP_SUCCESS here, since the search cannot fail.
                    listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
