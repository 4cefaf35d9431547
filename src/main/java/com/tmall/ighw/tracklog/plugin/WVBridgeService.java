/*
 * Android service that the WindVane bridge asks for plugin classes by name: both TrackLogJsPlugin
 * names resolve to that class and any other name gives null.
 */
package com.tmall.ighw.tracklog.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.taobao.windvane.jsbridge.IJsBridgeService;
import android.taobao.windvane.jsbridge.WVApiPlugin;

public class WVBridgeService extends Service implements IJsBridgeService {
    @Override
    public Class<? extends WVApiPlugin> getBridgeClass(String name) {
        switch (name) {
            case TrackLogJsPlugin.PLUGIN_NAME:
                return TrackLogJsPlugin.class;
            case TrackLogJsPlugin.PLUGIN_NAME2:
                return TrackLogJsPlugin.class;
            default:
                return null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can't bind to this service.
        return null;
    }
}
