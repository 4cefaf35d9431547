// Stand-in for the Alipay safepay log SDK's StatisticCollector (v2): error and performance counts
// that the SDK uploads. Plain: logged to android.util.Log, nothing is sent.
package com.alipay.android.app.safepaylogv2.api;

import android.util.Log;

public class StatisticCollector {
    public static final String GLOBAL_AGENT = "global";
    private static final String TAG = "StatisticCollector";

    public static void addError(String agent, String type, String code, String msg) {
        Log.w(TAG, agent + " " + type + " " + code + ": " + msg);
    }

    public static void addError(String agent, String type, String code, Throwable e) {
        Log.w(TAG, agent + " " + type + " " + code, e);
    }

    public static void addCount(String agent, String type, String code, String msg) {
        Log.i(TAG, agent + " " + type + " " + code + ": " + msg);
    }

    public static void addPerformance(String agent, String type, String name, long cost) {
        Log.i(TAG, agent + " " + type + " " + name + ": " + cost + "ms");
    }
}
