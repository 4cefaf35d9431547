// Stand-in for Weex's WXLogUtils: logs to android.util.Log.
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {
    public static void eTag(String tag, Throwable e) {
        Log.e(tag, "error", e);
    }
}
