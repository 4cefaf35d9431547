package com.alibaba.wireless.util;

import android.content.res.Resources;

import com.alibaba.wireless.lst.common.utils.AppInfo;

/** Screen sizes for callers without a context: the application's display, else the system's. */
public class ScreenUtil {
    /**
     * Uses the system density, not the app's resources. For example, 16 dp at density 2.75 gives
     * round(44.0) = 44 px.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The app-level lookup is tried first; a NullPointerException from it falls back to the system
     * display's width.
     */
    public static int getRealScreenWidth() {
        try {
            return com.alipay.android.phone.lst.util.ScreenUtil.getRealScreenWidth(AppInfo.INSTANCE.application());
        } catch (NullPointerException notStarted) {
            return Resources.getSystem().getDisplayMetrics().widthPixels;
        }
    }

    /**
     * Same fallback as the width: a NullPointerException from the app-level lookup gives the
     * system display's height.
     */
    public static int getRealScreenHeight() {
        try {
            return com.alipay.android.phone.lst.util.ScreenUtil.getRealScreenHeight(AppInfo.INSTANCE.application());
        } catch (NullPointerException notStarted) {
            return Resources.getSystem().getDisplayMetrics().heightPixels;
        }
    }
}
