package com.alibaba.wireless.lst.common.utils;

import android.os.Build;

import java.util.Locale;

/**
 * Which vendor system the device runs, for status bar styling that vendors do their own way.
 */
public class OSUtils {
    public static boolean isMiui() {
        return "xiaomi".equals(Build.MANUFACTURER == null ? null : Build.MANUFACTURER.toLowerCase(Locale.ROOT));
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase(Locale.ROOT).contains("flyme");
    }
}
