/*
 * Checks its arguments and then hands an event name and a data string to the WindVane standard
 * event center, either for a given web view or without one.
 */
package com.alibaba.mmc.windvane;

import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

public class EventCenter {
    /**
     * Throws NullPointerException when webView is null or when eventName is null or empty. The
     * data argument is not checked here and is passed on as given.
     */
    public static void postNotificationToJS(IWVWebView webView, String eventName, String data) {
        if (webView == null) {
            throw new NullPointerException("webView is null");
        } else if (TextUtils.isEmpty(eventName)) {
            throw new NullPointerException("eventName is null");
        } else {
            WVStandardEventCenter.postNotificationToJS(webView, eventName, data);
        }
    }

    public static void postNotificationToJS(String eventName, String data) {
        if (TextUtils.isEmpty(eventName)) {
            throw new NullPointerException("eventName is null");
        } else {
            WVStandardEventCenter.postNotificationToJS(eventName, data);
        }
    }
}
