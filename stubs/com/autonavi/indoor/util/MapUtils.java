// Stand-in for the AutoNavi indoor SDK's MapUtils: the distance between two points, computed.
package com.autonavi.indoor.util;

public final class MapUtils {
    private static final double EARTH_RADIUS = 6378137.0;

    private MapUtils() {
    }

    /** Metres along the great circle between (x1 = longitude, y1 = latitude) and (x2, y2). */
    public static double distance(double x1, double y1, double x2, double y2) {
        double p1 = Math.toRadians(y1);
        double p2 = Math.toRadians(y2);
        double dp = p2 - p1;
        double dl = Math.toRadians(x2 - x1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
