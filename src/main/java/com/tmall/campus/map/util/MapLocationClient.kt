/*
 * Wraps an AMapLocationClient set up for a single high-accuracy fix and reports the result to one
 * callback. startLocation applies the options, starts the client and stores the callback.
 * onLocationChanged passes a LatLng on success, or null after logging the error code and info.
 * destroy stops and releases the client.
 */
package com.tmall.campus.map.util

import android.content.Context

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.model.LatLng
import com.taobao.tao.log.TLog

class MapLocationClient(context: Context) : AMapLocationListener {

    private val TAG = "MapLocationClient"

    /**
     * Holds only the latest callback; each startLocation call replaces the previous one.
     */
    private var listener: ((LatLng?) -> Unit)? = null

    private var locationClient: AMapLocationClient = AMapLocationClient(context)
    private val locationOptions: AMapLocationClientOption = AMapLocationClientOption()

    init {
        locationOptions.let {
            it.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            //单次定位
            it.isOnceLocation = true
            it.isOnceLocationLatest = true
        }
        locationClient.setLocationListener(this)
    }

    fun startLocation(listener: (LatLng?) -> Unit) {
        locationClient.setLocationOption(locationOptions)
        locationClient.startLocation()
        this.listener = listener
    }

    override fun onLocationChanged(amapLocation: AMapLocation?) {
        // A null location is dropped, so the callback is not invoked at all in that case.
        amapLocation?.let {
            if (it.errorCode == AMapLocation.LOCATION_SUCCESS) {
                listener?.invoke(LatLng(amapLocation.latitude, amapLocation.longitude))
            } else {
                TLog.loge(
                    "AmapError", TAG, "location Error, ErrCode:" + amapLocation.errorCode
                            + ", errInfo:" + amapLocation.errorInfo
                )
                // Failure is reported as null, so callers must handle a missing position.
                listener?.invoke(null)
            }
        }
    }

    fun destroy() {
        locationClient.stopLocation()
        locationClient.onDestroy()
    }
}
