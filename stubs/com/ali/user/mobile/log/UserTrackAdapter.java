// Stand-in for the login SDK's tracking adapter (com.ali.user.mobile.log): there is no tracking
// server, so page and control events go to the SDK's logger.
package com.ali.user.mobile.log;

import android.util.Log;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

public class UserTrackAdapter {

    public static void sendUT(String pageName, String eventName) {
        log(pageName, "event " + eventName);
    }

    public static void sendControlUT(String pageName, String controlName) {
        log(pageName, "control " + controlName);
    }

    private static void log(String pageName, String msg) {
        LoggerProxy logger = DataProviderFactory.getDataProvider().getLoggerProxy();
        if (logger != null) {
            logger.d("UserTrack." + pageName, msg);
        } else {
            Log.d("UserTrack." + pageName, msg);
        }
    }
}
