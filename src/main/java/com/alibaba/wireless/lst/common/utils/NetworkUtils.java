/*
 * Both checks read the active network from the ConnectivityManager of AppInfo's application. They
 * report false when there is no manager, no active network, or the network is not connected.
 */
package com.alibaba.wireless.lst.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the app's active network.
 */
public class NetworkUtils {

    public static boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isMobileDataConnected() {
        NetworkInfo info = activeNetwork();
        // A connected network of any type other than TYPE_MOBILE, such as Wi-Fi, gives false here.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) AppInfo.application().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
