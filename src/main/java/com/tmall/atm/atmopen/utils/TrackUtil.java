package com.tmall.atm.atmopen.utils;

import com.taobao.tao.log.TLog;

/**
 * Leaves a trace of the ATM client's failures in the log.
 */
public class TrackUtil {
    public static void truck(String tag, String msg) {
        TLog.loge("ATM", tag, msg);
    }

    public static void truck(String tag, String method, String msg) {
        truck(tag, method + ": " + msg);
    }
}
