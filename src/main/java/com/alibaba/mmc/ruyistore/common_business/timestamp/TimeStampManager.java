package com.alibaba.mmc.ruyistore.common_business.timestamp;

import android.content.Context;

/**
 * The current time for pages that ask for server time. Nothing in the app reports the server's
 * clock, so this is the device clock.
 */
public class TimeStampManager {
    private static volatile TimeStampManager sInstance;

    public static TimeStampManager instance(Context context) {
        if (sInstance == null) {
            synchronized (TimeStampManager.class) {
                if (sInstance == null) {
                    sInstance = new TimeStampManager();
                }
            }
        }
        return sInstance;
    }

    public long getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }
}
