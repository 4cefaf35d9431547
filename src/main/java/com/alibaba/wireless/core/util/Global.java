package com.alibaba.wireless.core.util;

import com.alibaba.wireless.lst.common.utils.AppInfo;

public class Global {
    /**
     * Whether the installed app is debuggable; false before AppInfo has the application.
     */
    public static boolean isDebug() {
        return AppInfo.INSTANCE.isDebug();
    }
}
