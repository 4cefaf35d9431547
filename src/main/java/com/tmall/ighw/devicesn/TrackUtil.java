package com.tmall.ighw.devicesn;

import com.taobao.tao.log.TLog;

/**
 * Records the steps of the SN calculation in the remote log (TLog, module "devicesn"). Not in the
 * track log: its records carry the SN, so asking for it from there would start the calculation again.
 */
public class TrackUtil {

    public static void truck(String tag, String msg) {
        TLog.logi("devicesn", tag, msg);
    }

    public static void truck(String tag, String method, String msg) {
        TLog.logi("devicesn", tag, method + ": " + msg);
    }
}
