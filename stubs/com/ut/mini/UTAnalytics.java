// Stand-in for the UT analytics SDK's com.ut.mini.UTAnalytics (proprietary tracking): there is no
// tracking server here; the default tracker keeps what it is sent in memory.
package com.ut.mini;

import android.app.Application;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();
    private final UTTracker defaultTracker = new UTTracker();

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public void setAppApplicationInstance(Application application, IUTApplication utApplication) {
        if (utApplication.isUTLogEnable()) {
            defaultTracker.logEnabled = true;
        }
    }

    public void turnOnDebug() {
        defaultTracker.logEnabled = true;
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }
}
