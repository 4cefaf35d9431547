/*
 * Tracks the app's active network through an eagerly built singleton. The constructor takes the
 * application context from ServiceProxyFactory, loads the current network info and registers a
 * connectivity-broadcast receiver that reloads it, so the getters read a cached snapshot.
 */
package com.tmall.ighw.logger;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.alibaba.android.common.ServiceProxyFactory;

/**
 *     desc  : 监测当前网络状态
 */

public class NetworkMonitor {
    /**
     * Built during class initialization, so the proxy must be registered before first use;
     * otherwise the IllegalStateException surfaces as an ExceptionInInitializerError.
     */
    private static final NetworkMonitor ourInstance = new NetworkMonitor();

    private final Context mContext;
    private NetworkInfo currentInfo;

    private NetworkMonitor() {
        mContext = ServiceProxyFactory.getProxy().getApplicationContext();
        if (mContext == null) {
            throw new IllegalStateException("ServiceProxyFactory.registerProxy not init");
        }

        //加载网络信息
        loadNetworkInfo();

        //监听网络变化
        BroadcastReceiver netStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadNetworkInfo();
            }
        };
        mContext.registerReceiver(netStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static NetworkMonitor getInstance() {
        return ourInstance;
    }

    //加载当前网络信息
    private void loadNetworkInfo() {
        // On API 23 and above, for apps targeting 23 or above, a missing ACCESS_NETWORK_STATE
        // grant leaves the info null, so isConnected returns false and getNetworkType null.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                && (mContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M)
                && mContext.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            currentInfo = null;
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            currentInfo = connectivityManager.getActiveNetworkInfo();
        }
    }

    public boolean isConnected() {
        // Reads the field once so the null check and the call see the same object even if the
        // receiver replaces it meanwhile.
        NetworkInfo info = currentInfo;
        return (info != null) && (info.isConnected());
    }

    public String getNetworkType() {
        NetworkInfo info = currentInfo;
        if (info == null) {
            return null;
        }

        return info.getTypeName();
    }
}
