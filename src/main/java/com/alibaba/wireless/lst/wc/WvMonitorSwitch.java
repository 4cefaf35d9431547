package com.alibaba.wireless.lst.wc;

/**
 * Whether the JS-bridge monitor (LstWVJsMonitor) reports bridge calls; WVJSMonitorJob switches it
 * on unless the online switch CLOSE_LST_WVJSMONITOR is set.
 */
public class WvMonitorSwitch {
    private static final WvMonitorSwitch INSTANCE = new WvMonitorSwitch();
    private volatile boolean enable;

    public static WvMonitorSwitch provide() {
        return INSTANCE;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }
}
