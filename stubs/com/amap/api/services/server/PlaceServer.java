// Stand-in for AMap's web services (reverse geocoding, input tips, POI search, distance): an
// in-process replacement that answers from the places a run or a test registers, and computes the
// straight-line distance between two points (it has no road data).
package com.amap.api.services.server;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PlaceServer {
    private static final List<Place> PLACES = new CopyOnWriteArrayList<>();
    private static final double EARTH_RADIUS = 6378137.0;

    private PlaceServer() {
    }

    /** A place the server knows, with the address fields its answers carry. */
    public static final class Place {
        public final String poiId;
        public final String name;
        public final double latitude;
        public final double longitude;
        public String formatAddress = "";
        public String country = "中国";
        public String countryCode = "";
        public String province = "";
        public String city = "";
        public String cityCode = "";
        public String district = "";
        public String adCode = "";
        public String township = "";
        public String towncode = "";

        public Place(String poiId, String name, double latitude, double longitude) {
            this.poiId = poiId;
            this.name = name;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public Place address(String formatAddress, String province, String city, String cityCode,
                             String district, String adCode, String township, String towncode) {
            this.formatAddress = formatAddress;
            this.province = province;
            this.city = city;
            this.cityCode = cityCode;
            this.district = district;
            this.adCode = adCode;
            this.township = township;
            this.towncode = towncode;
            return this;
        }
    }

    public static void register(Place place) {
        PLACES.add(place);
    }

    public static void reset() {
        PLACES.clear();
    }

    /** The registered place nearest to the point within radius metres, or null. */
    public static Place nearest(double latitude, double longitude, float radius) {
        Place best = null;
        double bestDistance = radius;
        for (Place place : PLACES) {
            double d = distance(latitude, longitude, place.latitude, place.longitude);
            if (d <= bestDistance) {
                best = place;
                bestDistance = d;
            }
        }
        return best;
    }

    /** Places whose name holds the keyword, in the city (name or code) when city is limited. */
    public static List<Place> find(String keyword, String city, boolean cityLimit) {
        List<Place> found = new ArrayList<>();
        for (Place place : PLACES) {
            boolean inCity = city == null || city.isEmpty()
                    || city.equals(place.city) || city.equals(place.cityCode) || city.equals(place.adCode);
            if (keyword != null && place.name.contains(keyword) && (inCity || !cityLimit)) {
                found.add(place);
            }
        }
        return found;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
