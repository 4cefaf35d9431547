/*
 * Measures the notch from the window's root insets and the status bar from the system dimension
 * resource. Every cutout query goes through getCutoutBounds, so a device without a cutout, an
 * older Android or an unattached window all report zero or false.
 */
package com.alibaba.wireless.lst.weex.screen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;

/**
 * Screen cutout (notch) and status bar metrics for Weex pages. The window is the page's; when it is
 * null, the window of the context's activity is used.
 */
public class SupportDisplayCutout {

    public static int getSystemStatusBarHeight(Context context) {
        // Looks up the framework's status_bar_height dimension by name; if it is absent, the
        // height is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isCutoutScreen(Context context, Window window) {
        return getCutoutBounds(context, window) != null;
    }

    /** The union of the cutout's bounding rectangles, or null when the screen has none. */
    public static Region getCutoutBounds(Context context, Window window) {
        DisplayCutout cutout = getDisplayCutout(context, window);
        if (cutout == null || cutout.getBoundingRects().isEmpty()) {
            return null;
        }
        Region region = new Region();
        for (Rect rect : cutout.getBoundingRects()) {
            // Example: rects (0,0,100,80) and (900,0,1000,60) give a region whose bounds are 1000
            // wide and 80 high, so the reported width and height also cover the gap between them.
            region.union(rect);
        }
        return region;
    }

    public static int getCutoutHeight(Context context, Window window) {
        Region region = getCutoutBounds(context, window);
        return region == null ? 0 : region.getBounds().height();
    }

    public static int getCutoutWidth(Context context, Window window) {
        Region region = getCutoutBounds(context, window);
        return region == null ? 0 : region.getBounds().width();
    }

    private static DisplayCutout getDisplayCutout(Context context, Window window) {
        // DisplayCutout exists only from API 28.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        if (window == null && context instanceof Activity) {
            window = ((Activity) context).getWindow();
        }
        if (window == null) {
            return null;
        }
        // Root insets are null until the decor view is attached, so calls made too early report no
        // cutout.
        WindowInsets insets = window.getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }
}
