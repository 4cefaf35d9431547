package com.tmall.ighw.open_beacon.model;

import java.util.ArrayList;
import java.util.List;

/**
 * How a beacon search runs: the scan period, the UUIDs besides the channel's whose beacons the
 * caller wants (CustomBeaconSearchCallback), and the least wait after a failed shop lookup.
 */
public class BeaconSearchConfig {
    /** ms of each ranging round */
    public long scanPeriod = 1100;
    /** ms between ranging rounds */
    public long betweenScanPeriod = 0;
    public long queryBizDataMinInterval = 20 * 1000;
    public List<String> customUuids = new ArrayList<>();

    /** Whether the UUID is one of customUuids, ignoring case. */
    public boolean isCustomUuid(String uuid) {
        if (uuid == null || customUuids == null) {
            return false;
        }
        for (String custom : customUuids) {
            if (uuid.equalsIgnoreCase(custom)) {
                return true;
            }
        }
        return false;
    }
}
