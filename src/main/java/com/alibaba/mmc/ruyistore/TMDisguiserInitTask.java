package com.alibaba.mmc.ruyistore;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.webkit.WebView;

/**
 * Container debugging: in a debuggable build the app's web pages can be inspected from a desktop
 * browser.
 */
public class TMDisguiserInitTask {
    public static void init(Application application) {
        if ((application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }
}
