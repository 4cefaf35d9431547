package com.alibaba.wireless.lst.common.utils;

import android.content.res.Resources;

public class ScreenUtil {
    /** Density-independent pixels to pixels on this device's screen. */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
