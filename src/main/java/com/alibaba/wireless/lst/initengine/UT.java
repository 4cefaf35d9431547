/*
 * Writes the init engine's log lines under one tag: errors for failed jobs with their stack text
 * and for messages formatted with one argument, debug for the rest.
 */
package com.alibaba.wireless.lst.initengine;

import android.util.Log;

/**
 * The init engine's log: job failures and executor events.
 */
public class UT {
    private static final String TAG = "InitEngine";

    public static void logeJob(String jobName, String stack) {
        Log.e(TAG, "job " + jobName + " failed: " + stack);
    }

    public static void logd(String msg) {
        Log.d(TAG, msg);
    }

    public static void loge(String format, String arg) {
        Log.e(TAG, String.format(format, arg));
    }
}
