/*
 * Looks up a display through the system DisplayManager, optionally filtered by category, and
 * reports its size in pixels. Every size helper goes through getDisplaySize(Context, String),
 * which asks getDisplay for the first display of that category.
 */
package com.tmall.ighw.common.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.view.Display;

/**
 * Display utilities
 */
public class DisplayUtils {
    /**
     * 获取显示器
     *
     * @param category DisplayManager.DISPLAY_CATEGORY_PRESENTATION = "android.hardware.display.category.PRESENTATION";
     *                 null 默认
     * @return {@link Display}
     */
    @TargetApi(17)
    public static Display getDisplay(Context context, String category) {
        DisplayManager mgr = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // Null when the display service is unavailable; getDisplaySize turns this into a zero
        // Point.
        if (mgr == null) {
            return null;
        }
        Display[] displays = mgr.getDisplays(category);
        if (displays == null || displays.length == 0) {
            return null;
        }

        // Only the first display of the category is used.
        return displays[0];
    }

    /**
     * get main display size
     */
    public static Point getDisplaySize(Context context) {
        return getDisplaySize(context, null);
    }

    /**
     * get sub display size
     */
    public static Point getSubDisplaySize(Context context) {
        return getDisplaySize(context, DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
    }

    /**
     * get screen size
     *
     * @see #getDisplay(Context, String)
     */
    public static Point getDisplaySize(Context context, String category) {
        Display display = DisplayUtils.getDisplay(context, category);
        // Without a display the Point stays at 0,0, so callers get a zero size, never null.
        Point point = new Point();
        if (display != null) {
            display.getSize(point);
        }
        return point;
    }
}
