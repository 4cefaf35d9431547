/*
 * The beacon module's front onto Logger. Info and error lines always go through; debug lines
 * depend on a volatile switch.
 */
package com.tmall.ighw.open_beacon;

import com.tmall.ighw.logger.Logger;

/**
 * The beacon module's log lines; debug lines only while IghwBeaconManager.setDebuggable(true).
 */
public class LogUtils {
    /**
     * Volatile, so a change made on one thread is seen by logging on any other thread.
     */
    public static volatile boolean sIsDebuggable = false;

    public static void logd(String module, String tag, String msg) {
        if (sIsDebuggable) {
            // Debug lines are written at info level, so Logger's FLAG_DEBUG does not hide them;
            // only this switch does.
            Logger.i(module, tag, msg);
        }
    }

    public static void logi(String module, String tag, String msg) {
        Logger.i(module, tag, msg);
    }

    public static void loge(String module, String tag, String msg) {
        Logger.e(module, tag, msg);
    }
}
