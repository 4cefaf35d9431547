/*
 * Implements a WindVane JS bridge plugin that answers two actions from web pages: a device info
 * snapshot and the device's current location. execute routes each action name to a handler, and
 * every outcome goes back through the WVCallBackContext's success or error. The location path
 * first runs a runtime permission task. On grant, it launches a coroutine on the main dispatcher,
 * and that coroutine asks LocationService for coordinates. On denial, it shows a dialog that leads
 * to the settings screen. getLocationJob is the only state kept between calls, and it stops a
 * second location lookup from starting while one is still running.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs

import android.Manifest
import android.app.Activity
import android.os.Build
import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVResult
import android.util.Log
import android.view.View

import com.alibaba.fastjson.JSON
import com.alibaba.mmc.ruyistore.R
import com.alibaba.mmc.ruyistore.common_ui.dialog.CommDialog
import com.alibaba.mmc.windvane.bean.SystemInfo
import com.alibaba.wireless.lst.common.extensions.launch
import com.alibaba.wireless.lst.common.extensions.navigationSettings
import com.alibaba.wireless.lst.common.utils.AppInfo
import com.alibaba.wireless.lst.common.utils.ResourceUtils
import com.alibaba.wireless.lst.common.utils.ScreenUtil
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin
import com.taobao.runtimepermission.PermissionUtil
import com.tmall.campus.map.wrapper.LocationService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import org.json.JSONObject

/**
 * 获取手机信息通用插件
 */
class DeviceJsBridge : BaseWvPlugin<WVApiPlugin>() {

    companion object {
        const val PLUGIN_NAME = "Device"
        private const val ACTION_DEVICE = "getSystemInfo"
        private const val ACTION_GET_MY_LOCATION = "getMyLocation"
        private const val PLATFORM_ANDROID = "android"
    }

    /**
     * Holds the coroutine of the latest location lookup. It stays set after completion, and
     * isCompleted is what gates new lookups.
     */
    private var getLocationJob: Job? = null
    val locationPermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    val RESULT_LATITUDE = "latitude"
    val RESULT_LONGITUDE = "longitude"
    val PLATFORM_ANDROID = "Android"

    /**
     * Returns true for every action, including unknown ones. Unknown actions are reported to the
     * page through error() with the action name, not through the return value.
     */
    override fun execute(action: String, param: String, wvCallBackContext: WVCallBackContext): Boolean {
        if (action == ACTION_DEVICE) {
            getDeviceInfo(wvCallBackContext)
        } else if (action == ACTION_GET_MY_LOCATION) {
            getMyLocationBySystem(wvCallBackContext)
        } else {
            wvCallBackContext.error("the method: $action is not supported!")
        }
        return true
    }

    /**
     * 获取手机信息
     */
    private fun getDeviceInfo(callback: WVCallBackContext) {
        try {
            // Builds the snapshot from the app version, the platform string, the device model, a
            // null system version and the status bar height converted from px to dp. Any exception
            // here, including one from the host lookup, ends in a bare error().
            val systemInfo = SystemInfo(
                    AppInfo.versionName(), // 当前app的版本
                    PLATFORM_ANDROID, // 平台android固定值
                    Build.MODEL, //手机类型
                    null, //系统版本
                    ResourceUtils.px2dip(getHost(callback), ScreenUtil.getStatusBarHeight(getHost(callback)))) // 计算安全区高度
            Log.i("DeviceJsBridge", "getDeviceInfo: $systemInfo")
            // Serializes the bean with fastjson and then re-parses the text into an org.json
            // JSONObject, so the result's "data" entry is a JSON object and not a string.
            val systemInfoJsonStr = JSON.toJSONString(systemInfo)
            val systemInfoJsonObj = JSONObject(systemInfoJsonStr)
            val result = WVResult().apply {
                addData("data", systemInfoJsonObj)
            }
            callback.success(result)
        } catch (e: Exception) {
            callback.error()
        }
    }

    private fun getMyLocationBySystem(callback: WVCallBackContext) {
        // Location needs an Activity for the permission flow. If the webview context is not an
        // Activity, the call fails at once and nothing more runs.
        val context = callback?.webview?.context as? Activity ?: return callback.error()
        try {
            PermissionUtil.buildPermissionTask(context, locationPermissions)
                    .setBizName(context.getString(R.string.app_name))
                    .setShowRational(true)
                    .setRationalStr(context.getString(R.string.rational_location_permission))
                    .setTaskOnPermissionGranted {
                        //权限给予后 保证只有一个请求getMyLocationBySystem的task被执行
                        getLocationJob?.let { job ->
                            if (!job.isCompleted) {
                                callback.error()
                                return@setTaskOnPermissionGranted
                            }
                        }
                        getLocationJob = callback.launch(Dispatchers.Main) {
                            requestMyLocation(callback)
                        }
                    }
                    .setTaskOnPermissionDenied {
                        val title = context.getString(R.string.title_requst_location_permi)
                        val content = context.getString(R.string.content_request_location_permi)
                        showPermissionDeniedDialog(context, title, content)
                        callback.error()
                    }
                    .execute()
        } catch (e: Exception) {
            Log.d(PLUGIN_NAME, "getMyLocationBySystem: error")
            callback.error()
        }
    }

    private suspend fun requestMyLocation(callback: WVCallBackContext) {
        val context = callback.webview.context
        // The result arrives asynchronously in the lambda. A null coordinate yields error().
        // Otherwise the page receives data {latitude, longitude} as plain numbers.
        LocationService.getMyLocationByThirdParty(context = context) { latLon ->
            if (latLon != null) {
                val result = WVResult()
                val backObj = JSONObject()
                backObj.put(RESULT_LATITUDE, latLon.latitude)
                backObj.put(RESULT_LONGITUDE, latLon.longitude)
                result.addData("data", backObj)
                callback.success(result)
            } else {
                callback.error()
            }
        }
    }

    private fun showPermissionDeniedDialog(context: Activity, title: String, content: String) {
        // The dialog is shown first and filled in after. Its cancel button is hidden, so confirm
        // is the only button. Confirm opens the settings screen and then dismisses the dialog.
        val dialog = CommDialog(context).apply {
            show()
        }
        dialog.apply {
            setTitle(title)
            setContent(content)
            setCancelBtnInVisible(View.GONE)
            setConfirmAction(context.getString(R.string.btn_positive)) { confirm ->
                context.navigationSettings()
                confirm.dismiss()
            }
        }
    }

}
