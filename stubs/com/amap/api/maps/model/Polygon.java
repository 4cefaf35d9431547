// Stand-in for the AMap map SDK's Polygon: an area drawn on the map.
package com.amap.api.maps.model;

public class Polygon {
    private boolean removed;

    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
