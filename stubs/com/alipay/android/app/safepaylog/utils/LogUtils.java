// Stand-in for the Alipay safepay log SDK's LogUtils: records go to android.util.Log.
package com.alipay.android.app.safepaylog.utils;

import android.util.Log;

public class LogUtils {
    /** level: 1 verbose ... 4 error, as the SDK counts. */
    public static void record(int level, String tag, String msg) {
        Log.println(level >= 4 ? Log.ERROR : level == 3 ? Log.WARN : Log.INFO, tag, String.valueOf(msg));
    }
}
