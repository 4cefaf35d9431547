package com.alibaba.wireless.lst.onlineswitch;

import com.alibaba.wireless.lst.tracker.LstTracker;

/**
 * Tracking of the online switch's own problems, as custom events named after their source.
 */
class UT {
    static LstTracker.EventTrackerBuilder newEvent(String name) {
        return LstTracker.newCustomEvent("online_switch").control(name);
    }
}
