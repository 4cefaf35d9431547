/*
 * Classifies the active network as a short type name for pages, using ConnectivityManager's active
 * network info.
 */
package com.alibaba.wireless.lst.wc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    /** "wifi", "mobile", "other", or "none" when no network is connected. */
    public static String getConnectedNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as none.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            // Types such as Ethernet, Bluetooth or VPN fall here.
            default:
                return "other";
        }
    }
}
