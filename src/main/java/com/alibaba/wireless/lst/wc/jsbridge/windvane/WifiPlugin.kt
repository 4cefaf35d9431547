/*
 * Exposes Wi-Fi state reading and switching to WindVane JavaScript calls. execute moves each call
 * onto the main thread, dispatchTask picks a handler by action name, and each handler gets the
 * WifiManager from the application context, checks the matching permission and answers through
 * WindvaneUtil.success, even when the manager or the permission is missing.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane

import android.Manifest
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.taobao.windvane.jsbridge.WVCallBackContext

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil
import com.alibaba.wireless.lst.wc.utils.checkPermissionGranted
import com.alibaba.wireless.lst.wc.utils.tryWith

class WifiPlugin: BaseWvPlugin<WifiPlugin>() {
    override fun execute(action: String?, params: String?, wvCallBackContext: WVCallBackContext): Boolean {
        // Already on the main thread, the dispatch result goes straight back, so an unknown action
        // or missing context returns false.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return dispatchTask(action, wvCallBackContext)
        }
        // From any other thread the work is posted and true is returned at once, before the action
        // has run or been recognised.
        Handler(Looper.getMainLooper()).post {
            dispatchTask(action, wvCallBackContext)
        }
        return true
    }

    private fun dispatchTask(action: String?, wvCallBackContext: WVCallBackContext): Boolean {
        // Without a context no handler can reach the WifiManager, so the call is rejected up
        // front.
        getContext(wvCallBackContext) ?: return false

        when (action) {
            "getWifiState" -> {
                // A non-null result from tryWith is returned as is; a null falls through to the
                // final return true.
                tryWith {
                    getWifiState(wvCallBackContext)
                }?.let { return it }
            }
            "enableWifi" -> {
                tryWith {
                    enableWifi(wvCallBackContext)
                }?.let { return it }
            }
            "disableWifi" -> {
                tryWith {
                    disableWifi(wvCallBackContext)
                }?.let { return it }
            }
            else -> return false
        }

        return true
    }

    private fun getWifiState(wvCallBackContext: WVCallBackContext): Boolean {
        val context = getContext(wvCallBackContext)!!
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        if (wifiManager != null && checkPermissionGranted(Manifest.permission.ACCESS_WIFI_STATE, getContext(wvCallBackContext)!!)) {
            val json = JSONObject().apply {
                // wifiState is the platform's integer WIFI_STATE_* code, for example
                // WIFI_STATE_ENABLED.
                put("state", wifiManager.wifiState)
            }
            WindvaneUtil.success(wvCallBackContext, json)
        } else {
            WindvaneUtil.success(wvCallBackContext, JSONObject())
        }
        return true
    }

    private fun enableWifi(wvCallBackContext: WVCallBackContext): Boolean {
        setWifiEnabled(wvCallBackContext, true)
        // Success is reported whether or not CHANGE_WIFI_STATE allowed the change to be made.
        WindvaneUtil.success(wvCallBackContext, "")
        return true
    }

    private fun disableWifi(wvCallBackContext: WVCallBackContext): Boolean {
        setWifiEnabled(wvCallBackContext, false)
        WindvaneUtil.success(wvCallBackContext, "")
        return true
    }

    private fun setWifiEnabled(wvCallBackContext: WVCallBackContext, enable: Boolean) {
        val context = getContext(wvCallBackContext)!!
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        if (wifiManager != null && checkPermissionGranted(Manifest.permission.CHANGE_WIFI_STATE, getContext(wvCallBackContext)!!)) {
            wifiManager.isWifiEnabled = enable
        }
    }
}
