package com.alibaba.wireless.lst.wc;

import android.taobao.windvane.monitor.WVJsBridgeMonitorInterface;

import com.alibaba.wireless.lst.tracker.LstTracker;

/**
 * Tracks the answer of each bridge call while WvMonitorSwitch is on: the plugin, the action and
 * whether it succeeded, with the result of a failed call.
 */
public class LstWVJsMonitor implements WVJsBridgeMonitorInterface {
    static final String PAGE_NAME = "Page_LST_WVJsBridge";

    @Override
    public void onJsBridgeReturn(String objectName, String methodName, boolean success, String result) {
        if (!WvMonitorSwitch.provide().isEnable()) {
            return;
        }
        LstTracker.EventTrackerBuilder event = LstTracker.newCustomEvent(PAGE_NAME)
                .control(objectName + "." + methodName)
                .property("success", String.valueOf(success));
        if (!success) {
            event.property("result", result);
        }
        event.send();
    }
}
