/*
 * Runs a one-shot Wi-Fi scan and reports each visible access point as a tracking event.
 * reportWifiListInfo hands the application to startScan, which checks for a WifiManager, enabled
 * Wi-Fi and location permission in that order, and logs an LBSPage event naming whichever check
 * failed. When all checks pass, it starts a scan and registers wifiReceiver for the scan-results
 * broadcast. The receiver passes the results to reportWIFIInfo, which sorts and filters them and
 * sends one event per access point along with the last known location, then unregisters itself.
 */
package com.alibaba.lst.lbs

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import com.alibaba.lst.lbs.util.isLocationPermissionGranted
import com.alibaba.wireless.locate.LocateManager
import com.alibaba.wireless.lst.tracker.LstTracker
import java.util.Collections

/**
 * 上报扫描wifi相关信息
 */
class WifiScanReport {

    /**
     * 扫描Wifi
     * @param context
     */
    fun reportWifiListInfo(context: Context) {
        // When the application context is null, no scan is started.
        val application = context.applicationContext as Application?
        application?.let { startScan(it) }
    }

    /**
     * 上报Wifi信息
     */
    private fun reportWIFIInfo(scanResults: List<ScanResult>?) {
        // A null or empty list is skipped, and so is a list of more than 100 results. A crowded
        // scan therefore produces no events at all rather than a truncated set.
        if (scanResults?.isNullOrEmpty() == false && scanResults.size <= 100) {
            // Sorts the input list itself in place by ascending level, weakest first: levels -45,
            // -80, -60 become -80, -60, -45.
            Collections.sort(scanResults as MutableList<ScanResult>) { lhs, rhs -> lhs.level - rhs.level }
            val filterScanResults = filter(scanResults)
            for (i in 0 until filterScanResults.size) {
                val sr = filterScanResults[i]
                // Each kept result becomes its own event. Latitude and longitude come from
                // LocateManager's last location, which is read again for every event.
                LstTracker.newCustomEvent("lst_app_trace_lbs_info")
                    .control("lst_app_trace_lbs_info")
                    .property("sensorType", "wifi")//传感器类型
                    .property("rssiList", sr.level.toString())//传感器信号强度
                    .property("wifiSensorMac", sr.BSSID)//传感器Wifi MAC地址
                    .property("wifiSensorName", sr.SSID)//传感器Wifi 名字
                    .property("latitude", LocateManager.getLastLocation().latitude)
                    .property("longitude", LocateManager.getLastLocation().longtitude)
                    .send()
            }
        }
    }

    /**
     * 过滤出wifi信号强度小于0且大于等于-120的信号
     */
    private fun filter(resultList: List<ScanResult>?): MutableList<ScanResult> {
        val result: MutableList<ScanResult> = ArrayList()
        resultList?.let {
            for (i in resultList.indices) {
                val scanResult = resultList[i]
                // Keeps levels from -120 up to but excluding 0, so -120 and -1 are kept while 0
                // and -121 are dropped. A null list yields an empty result.
                if (scanResult.level < 0 && scanResult.level >= -120) {
                    result.add(scanResult)
                }
            }
        }
        return result
    }

    private fun startScan(application: Application) {
        val sWIFIManager = application.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        if (sWIFIManager == null) {
            LstTracker.newCustomEvent("LBSPage")
                .arg1("startMonitor")
                .arg2("sWIFIManager == null")
                .send()
            return
        }
        if (!sWIFIManager.isWifiEnabled) {
            LstTracker.newCustomEvent("LBSPage")
                .arg1("startMonitor")
                .arg2("isWifiEnabled == false")
                .send()
            return
        }
        if (!isLocationPermissionGranted(application)) {
            LstTracker.newCustomEvent("LBSPage")
                .arg1("startMonitor")
                .arg2("permission == false")
                .send()
            return
        }
        // The boolean returned by startScan is not checked, so the receiver is registered and the
        // success event is logged either way.
        sWIFIManager.startScan() //发起扫描
        val filter = IntentFilter()
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        application.registerReceiver(wifiReceiver, filter)
        LstTracker.newCustomEvent("LBSPage")
            .arg1("startMonitor")
            .arg2("success")
            .send()
    }

    /**
     * A single receiver instance owned by this object. It is registered on the application context
     * and removes itself inside onReceive.
     */
    private val wifiReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {//扫描结果
            try {
                val applicationContext = context.applicationContext
                applicationContext?.let { context ->
                    if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION == intent.action) {
                        // Permission is checked again when the broadcast arrives. Without it the
                        // results are neither read nor reported, but the receiver is still
                        // unregistered below.
                        if (isLocationPermissionGranted(context as Application)) {
                            val sWIFIManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                            val list = sWIFIManager.scanResults //取得扫描结果
                            reportWIFIInfo(list) //上报
                        }
                    }

                    // Unregistering follows every delivery, whether or not the action matched, so
                    // the receiver handles one broadcast per registration.
                    context.unregisterReceiver(this) // 主动注销广播
                    LstTracker.newCustomEvent("LBSPage")
                        .arg1("onReceive")
                        .arg2("unregisterReceiver")
                        .send()
                }
            } catch (e: Throwable) {
                // Any failure while reading, reporting or unregistering is caught here and logged
                // with the exception text. If the failure comes before unregistering, the receiver
                // stays registered.
                e.printStackTrace()
                LstTracker.newCustomEvent("LBSPage")
                    .arg1("WIFIMonitorException")
                    .arg2("onReceiveException = $e")
                    .send()
            }
        }
    }
}
