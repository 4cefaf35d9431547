/*
 * Wraps android.util.Log behind one static switch that gates debug and warning output.
 */
package com.taobao.android.lstpltscansdk;

import android.util.Log;

/** The SDK's log: debug and warning lines only while switched on (PLTScanSDK.setLog); errors always. */
public class LogUtil {
    /**
     * Volatile, so a switch flipped on one thread is seen by the logging threads.
     */
    private static volatile boolean sLogSwitcher = false;

    public static void setLogSwitcher(boolean enable) {
        sLogSwitcher = enable;
    }

    public static void df(String tag, String format, Object... args) {
        if (sLogSwitcher) {
            // The message is formatted only while logging is on, so disabled calls skip
            // String.format.
            Log.d(tag, String.format(format, args));
        }
    }

    public static void wf(String tag, String format, Object... args) {
        if (sLogSwitcher) {
            Log.w(tag, String.format(format, args));
        }
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
