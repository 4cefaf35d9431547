/*
 * Reports the currently connected Wi-Fi network as one tracking event. reportConnectionWifiInfo
 * reads the WifiManager connection info from the application context and sends its fields as
 * string properties under lst_app_trace_lbs_info, with arg1 naming the device Wi-Fi sub-type.
 */
package com.alibaba.lst.lbs

import android.app.Application
import android.content.Context
import android.net.wifi.WifiManager
import com.alibaba.lst.lbs.util.isLocationPermissionGranted
import com.alibaba.wireless.lst.tracker.LstTracker

/**
 * 上报连接wifi相关信息
 */
class WifiConnectReport {

    /**
     * 连接wifi
     * @param application
     */
    fun reportConnectionWifiInfo(application: Application) {
        // Without location permission nothing is read and no event is sent.
        if (!isLocationPermissionGranted(application)) {
            return
        }

        val sWIFIManager = application.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val connectionInfo = sWIFIManager.connectionInfo
        // When there is no connection info, no event is sent. Numeric fields are sent in their
        // decimal toString form, so ipAddress appears as a single integer rather than as a dotted
        // address.
        if (connectionInfo != null) {
            LstTracker.newCustomEvent("lst_app_trace_lbs_info")
                .arg1("lst_app_trace_lbs_info_device_wifi")
                .property("linkSpeed", connectionInfo.linkSpeed.toString())
                .property("hiddenSSID", connectionInfo.hiddenSSID.toString())
                .property("rssi", connectionInfo.rssi.toString())
                .property("supplicantState", connectionInfo.supplicantState.name)
                .property("ipAddress", connectionInfo.ipAddress.toString())
                .property("bSSID", connectionInfo.bssid)
                .property("frequency", connectionInfo.frequency.toString())
                .property("sSID", connectionInfo.ssid)
                .property("macAddress", connectionInfo.macAddress)
                .send()
        }
    }
}
