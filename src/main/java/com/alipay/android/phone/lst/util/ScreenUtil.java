/*
 * Reads the real display metrics through the window manager, so sizes cover areas taken by system
 * bars.
 */
package com.alipay.android.phone.lst.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/** The whole screen's size in pixels, system bars included, as the camera preview is laid out. */
public class ScreenUtil {
    public static int getRealScreenWidth(Context context) {
        return realMetrics(context).widthPixels;
    }

    public static int getRealScreenHeight(Context context) {
        return realMetrics(context).heightPixels;
    }

    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm == null ? null : wm.getDefaultDisplay();
        if (display == null) {
            // Without a window manager or default display, the resources' metrics are used; they
            // describe the app's area and may be smaller than the full screen.
            metrics.setTo(context.getResources().getDisplayMetrics());
        } else {
            display.getRealMetrics(metrics);
        }
        return metrics;
    }
}
