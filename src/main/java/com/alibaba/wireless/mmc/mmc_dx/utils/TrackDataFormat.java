package com.alibaba.wireless.mmc.mmc_dx.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the maps that DX templates hand to the tracking handlers into tracker properties.
 */
public class TrackDataFormat {
    /**
     * Keys and values become strings; entries with a null key or value are left out. A null map
     * gives an empty one.
     */
    public static Map<String, String> buildPropertyMap(Map<?, ?> map) {
        Map<String, String> properties = new HashMap<>();
        if (map == null) {
            return properties;
        }
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                properties.put(entry.getKey().toString(), entry.getValue().toString());
            }
        }
        return properties;
    }
}
