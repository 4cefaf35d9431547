// Stand-in for the PopLayer SDK: its log, to android.util.Log.
package com.alibaba.poplayer.utils;

import android.util.Log;

public class PopLayerLog {
    public static void dealException(String message, Throwable throwable) {
        Log.e("PopLayer", message, throwable);
    }
}
