package com.alibaba.wireless.lst.snapshelf.environment;

import android.content.Context;

/**
 * Which app hosts the shelf-photo module. In the Lst app its pages are opened through the Lst
 * router; any other host opens them by intent inside its own package.
 */
public class RuntimeEnvironment {

    private static final String LST_PACKAGE_NAME = "com.alibaba.wireless.lst";

    public static boolean isLst(Context context) {
        return context != null && LST_PACKAGE_NAME.equals(context.getPackageName());
    }
}
