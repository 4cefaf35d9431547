package com.alibaba.wireless.lst.common.utils;

import android.app.Activity;

import com.alibaba.mmc.ruyistore.ruyi.util.StatusBarUtil;

/**
 * Sets a screen's status bar in one call; the work is the app's StatusBarUtil.
 */
public class StatusBarSwitcher {
    /**
     * @param darkIcons   dark icons and text, for a light bar colour
     * @param color       the bar's colour
     * @param translucent content drawn under a transparent bar instead of the colour
     */
    public static void setActivityStatusBar(Activity activity, boolean darkIcons, int color, boolean translucent) {
        if (translucent) {
            StatusBarUtil.setTranslucentStatus(activity);
        } else {
            StatusBarUtil.INSTANCE.setStatusBarColor(activity, color);
        }
        StatusBarUtil.INSTANCE.setStatusBarDarkTheme(activity, darkIcons);
    }
}
