package com.alibaba.wireless.lst.common.utils;

import android.app.Activity;

/**
 * Status bar styling for the common activities; the work is the app's StatusBarUtil.
 */
public class StatusBarUtil {
    /** Dark status bar icons and text, for a light status bar. */
    public static void setDarkMode(Activity activity) {
        com.alibaba.mmc.ruyistore.ruyi.util.StatusBarUtil.INSTANCE.setStatusBarDarkTheme(activity, true);
    }
}
