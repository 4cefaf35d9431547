// Stand-in for the AMap map SDK's Marker: a point drawn on the map; period is the program's tag.
package com.amap.api.maps.model;

public class Marker {
    private final int period;
    private boolean removed;

    public Marker(int period) {
        this.period = period;
    }

    public int getPeriod() {
        return period;
    }

    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
