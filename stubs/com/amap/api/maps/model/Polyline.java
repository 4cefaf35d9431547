// Stand-in for the AMap map SDK's Polyline: a line drawn on the map.
package com.amap.api.maps.model;

public class Polyline {
    private boolean removed;

    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
