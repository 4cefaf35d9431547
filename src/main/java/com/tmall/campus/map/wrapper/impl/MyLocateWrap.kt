/*
 * Acts as the map's LocationSource through its own AMapLocationClient and offers a suspend call
 * for a single high-accuracy fix. locate registers this object with the map, replaces any earlier
 * client and resumes the coroutine from that client's listener. When the map activates the source,
 * the same client is given this object as listener and restarted with a 2-second interval.
 * deactivate and destroy both stop and free it.
 */
package com.tmall.campus.map.wrapper.impl

import com.alibaba.wireless.lst.common.utils.AppInfo
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.LocationSource
import com.taobao.tao.log.TLog
import com.tmall.campus.map.wrapper.MapWrapper
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class MyLocateWrap(map: AMap) : MapWrapper(map), AMapLocationListener, LocationSource {
    companion object {
        private const val TAG = "MyLocateWrap"
    }

    /**
     * Set only by locate. activate, deactivate and destroy touch it without checking
     * initialisation, so locate must run first.
     */
    private lateinit var locationClient: AMapLocationClient

    /**
     * Suspends until the client reports a fix. It resumes with null when the client reports null
     * or cannot be set up.
     */
    suspend fun locate() = suspendCoroutine<AMapLocation?> { continuation ->
        try {
            map.setLocationSource(this)
            // A client left from an earlier locate call is stopped and destroyed before being
            // replaced, so only one client is live.
            if (this::locationClient.isInitialized) {
                locationClient.stopLocation()
                locationClient.onDestroy()
            }
            locationClient = AMapLocationClient(AppInfo.application())
            locationClient.setLocationListener(object : AMapLocationListener {
                override fun onLocationChanged(location: AMapLocation?) {
                    if (location == null) {
                        TLog.logd(TAG, "定位到我的位置失败!")
                    }
                    // Resumes with null as well as with a fix, so callers must handle a null
                    // result.
                    continuation.resume(location)
                }
            })
            val option = AMapLocationClientOption()
            option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn)
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            // Asks the client for the most accurate recent fix rather than simply the first one it
            // gets.
            option.isOnceLocationLatest = true
            locationClient.setLocationOption(option)

            // Stopping first restarts any running request under the option just set.
            locationClient.stopLocation()
            locationClient.startLocation()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any setup failure, such as the client constructor throwing, resumes with null so the
            // caller does not stay suspended.
            continuation.resume(null)
        }
    }

    override fun onLocationChanged(location: AMapLocation?) {}
    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        try {
            val locationOption = AMapLocationClientOption()
            locationClient.setLocationListener(this)
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            // While active, the client requests a fix every 2000 ms.
            locationOption.interval = 2000L
            locationClient.setLocationOption(locationOption)
            locationClient.startLocation()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun deactivate() {
        locationClient.stopLocation()
        locationClient.onDestroy()
    }

    /**
     * Same teardown as deactivate, reached through MapWrapper.destroy by the owner.
     */
    override fun destroy() {
        locationClient.stopLocation()
        locationClient.onDestroy()
    }
}
