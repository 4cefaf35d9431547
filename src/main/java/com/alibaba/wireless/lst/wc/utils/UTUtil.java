package com.alibaba.wireless.lst.wc.utils;

import com.alibaba.wireless.lst.tracker.LstTracker;

import java.util.Map;

public class UTUtil {
    /** A custom tracking event of the web container with the given properties. */
    public static void customEvent(String eventName, Map<String, String> properties) {
        LstTracker.newCustomEvent(eventName).properties(properties).send();
    }
}
