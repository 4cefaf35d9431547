/*
 * Hosts a native map inside a WindVane web page as an embedded view of type "mapView". It passes
 * page parameters to the map, runs page script actions on it, and sends map events back to the
 * page. The container calls generateView to create the RuyiStoreMapView, then onAttachedToWebView,
 * which waits for the map's load callback before it reads parameters, positions the camera and
 * wires up the load, click and region-change events. Page scripts call execute, which dispatches
 * to camera moves, reverse geocoding or a current-location lookup, each answering through its
 * WVCallBackContext. The lifecycle callbacks forward resume, pause and destroy to the map.
 */
package com.tmall.campus.map.widget

import android.annotation.SuppressLint
import android.content.Context
import android.taobao.windvane.embed.BaseEmbedView
import android.taobao.windvane.embed.WVEVManager
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVResult
import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.lst.common.extensions.launch
import com.alibaba.wireless.lst.common.extensions.parseBooleanParams
import com.alibaba.wireless.lst.common.extensions.parseDoubleParams
import com.alibaba.wireless.lst.common.extensions.parseFloatParams
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.taobao.tao.log.TLog
import com.tmall.campus.map.bean.LatLon
import com.tmall.campus.map.bean.event.LoadEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EmbedMapView : BaseEmbedView() {

    companion object {
        const val TAG = "EmbedMapView"
        private const val TYPE = "mapView"
        private const val KEY_SCALE = "scale"
        private const val KEY_LAT = "latitude"
        private const val KEY_LON = "longitude"
        private const val KEY_SHOW_LOCATION = "show-location"
        private const val KEY_MIN_SCALE = "min-scale"
        private const val KEY_MAX_SCALE = "max-scale"
        private const val ACTION_MOVE_TO_LOCATION = "moveToLocation"
        private const val ACTION_REVERSE_GEOCODER = "reverseGeocoder"
        private const val ACTION_GET_MY_LOCATION = "getMyLocation"
        private const val KEY_FORMAT_ADDRESS = "formatAddress"
        private const val KEY_AD_CODE = "adCode"
        private const val KEY_COUNTRY_CODE = "countryCode"
        private const val KEY_TOWN_CODE = "townCode"
        private const val KEY_CITY_CODE = "cityCode"
        private const val RESULT_ADDRESS = "regeocodeAddress"
        private const val RESULT_RECOMMEND = "recommend"
        private const val EVENT_MAP_LOADED = "onLoadCompleted"
        private const val EVENT_MAP_CLICK = "onClick"
        private const val EVENT_CAMERA_CHANGED = "onRegionChange"

        /**
         * Binds the "mapView" type to this class in WVEVManager, so it has to run before any page
         * asks for that embed type.
         */
        fun register() {
            WVEVManager.registerEmbedView(TYPE, EmbedMapView::class.java, false)
        }
    }

    /**
     * Assigned only in generateView; every other member reads it, so they all depend on
     * generateView having run before them.
     */
    private lateinit var mapView: RuyiStoreMapView

    /**
     * Created on the first reverseGeocoder call and reused by later calls.
     */
    private var geocoderSearch: GeocodeSearch ?= null

    /**
     * Stays null until the page gives both coordinates; while it is null, updateLatLngAndZoom
     * changes only the zoom bounds and never moves the camera.
     */
    private var originLatLon: LatLon? = null
    private var originShowLocation = false
    /**
     * Defaults used when the page omits max-scale or min-scale, because initParams passes the
     * current value as the fallback.
     */
    private var maxZoomLevel = 18F
    private var minZoomLevel = 13F

    /**
     * onCreate gets null, so no saved map state is restored; parameter parsing and event wiring
     * are held back until the map reports that it has loaded.
     */
    override fun onAttachedToWebView() {
        TLog.logi("ruyiMap", TAG, "onAttachedToWebView: $mapView")
        super.onAttachedToWebView()
        mapView.onCreate(null)
        mapView.map.setOnMapLoadedListener {
            initParams()
            registerEventListener()
            mapView.onResume()
        }
    }

    private fun initParams() {
        TLog.logi("ruyiMap", TAG, "initParams:${params.mObjectParam}")
        // Parameters are read on the IO dispatcher; updateMapView then switches to Main for the
        // map calls.
        webView.launch(Dispatchers.IO) {
            originMarkers.clear()
            val latitude = parseDoubleParams(KEY_LAT)
            val longitude = parseDoubleParams(KEY_LON)
            // keep the previous center unless both coordinates are given
            if (latitude != 0.0 && longitude != 0.0) {
                originLatLon = LatLon(latitude, longitude)
            }

            originShowLocation = parseBooleanParams(KEY_SHOW_LOCATION)
            // Each read takes the current value as its fallback, so a missing key keeps it; with
            // no max-scale given, maxZoomLevel stays 18.
            currZoomLevel = parseFloatParams(KEY_SCALE, currZoomLevel)
            minZoomLevel = parseFloatParams(KEY_MIN_SCALE, minZoomLevel)
            maxZoomLevel = parseFloatParams(KEY_MAX_SCALE, maxZoomLevel)
            updateMapView()
        }
    }

    /**
     * locateMyPosition starts its own coroutine and returns at once, so the camera update below
     * does not wait for location tracking to start.
     */
    private suspend fun updateMapView() = withContext(Dispatchers.Main) {
        locateMyPosition()
        updateLatLngAndZoom()
    }

    @SuppressLint("MissingPermission")
    private fun locateMyPosition() = webView.context.launch(Dispatchers.Main) {
        mapView.locateMyLocation(true)
        mapView.startLocationUpdater()
    }

    /**
     * The page's zoom bounds are set first, then the camera moves to originLatLon at
     * currZoomLevel.
     */
    private fun updateLatLngAndZoom() {
        with (mapView) {
            setMaxZoomLevel(maxZoomLevel)
            setMinZoomLevel(minZoomLevel)
        }
        Log.d(EmbedMapView.TAG, "updateLatLngAndZoom: max:$maxZoomLevel, min$minZoomLevel current:$currZoomLevel")
        originLatLon?.let {
            mapView.centerSwitchTo(
                LatLng(it.latitude, it.longitude), currZoomLevel
            )
            Log.d(TAG, "updateLatLng: ${it.latitude}, ${it.longitude}")
        }
    }

    /**
     * Sends onLoadCompleted once, with LoadEvent(true) as JSON. It then forwards each map click
     * with no payload and each camera change as the serialized camera event.
     */
    private fun registerEventListener() {
        val event = LoadEvent(true)
        webView.fireEvent(EVENT_MAP_LOADED, JSON.toJSONString(event))
        mapView.registerMapClickListener {
            webView.fireEvent(EVENT_MAP_CLICK, null)
        }
        mapView.registerCameraChangeListener { cameraEvent ->
            webView.fireEvent(EVENT_CAMERA_CHANGED, JSON.toJSONString(cameraEvent))
        }
    }

    /**
     * Explicit coordinates take priority. If latitude or longitude is absent from the JSON, the
     * map recenters on the device's current location instead, at currZoomLevel in both cases. Any
     * exception raised while parsing or moving is returned through callback.error with its
     * message.
     */
    private fun moveToLocation(params: String?, callback: WVCallBackContext?){
        val wvResult = WVResult()
        try {
            val jsonObject = JSONObject.parseObject(params)
            val latitude = jsonObject.getDouble(KEY_LAT)
            val longitude = jsonObject.getDouble(KEY_LON)
            if (latitude != null && longitude != null) {
                mapView.centerSwitchTo(
                    LatLng(latitude, longitude), currZoomLevel
                )
                callback?.success(wvResult)
            } else {
                val location = mapView.getCurrentLocation()
                if (location != null) {
                    mapView.centerSwitchTo(
                        LatLng(location.latitude, location.longitude), currZoomLevel
                    )
                    callback?.success(wvResult)
                }
            }
        } catch (e: Exception) {
            callback?.error(e.message)
        }
    }


    override fun getViewType(): String {
        return TYPE
    }

    override fun generateView(ctx: Context): View {
        mapView = RuyiStoreMapView(ctx)
        return mapView
    }

    /**
     * Returns true for every action, so an unknown action is still claimed as handled and is
     * rejected through callback.error rather than passed on.
     */
    override fun execute(action: String?, params: String?, callback: WVCallBackContext?): Boolean {
        TLog.logd("ruyiMap", TAG, "execute: $action")
        when (action) {
            ACTION_MOVE_TO_LOCATION -> {
                moveToLocation(params, callback)
                return true
            }
            ACTION_REVERSE_GEOCODER -> {
                reverseGeocoder(params, callback)
                return true
            }
            ACTION_GET_MY_LOCATION -> {
                getMyLocation(callback)
                return true
            }
            else -> {
                callback?.error("the action: $action is not supported!")
                return true
            }
        }
    }

    /**
     * Reads the current location on the Main dispatcher and replies with its latitude and
     * longitude as separate result fields.
     */
    private fun getMyLocation(callback: WVCallBackContext?) {
        val result = WVResult()
        callback?.launch(Dispatchers.Main) {
            val location = mapView.getCurrentLocation()
            if (location != null) {
                result.addData("latitude", location.latitude)
                result.addData("longitude", location.longitude)
                callback.success(result)
            }
        }
    }

    /**
     * Parses the point from the JSON params and builds a RegeocodeQuery. The lookup then runs in a
     * coroutine, and exceptions thrown before it starts go to callback.error.
     */
    private fun reverseGeocoder(params: String?, callback: WVCallBackContext?) {
        val wvResult = WVResult()
        try {
            val jsonObject = JSONObject.parseObject(params)
            val latitude = jsonObject.getDouble(KEY_LAT)
            val longitude = jsonObject.getDouble(KEY_LON)
            if (mapView.context != null) {
                // The search object is tied to the WebView's context and created only once per
                // view.
                if (geocoderSearch == null) {
                    geocoderSearch = GeocodeSearch(webView.context)
                }
                val latLonPoint = LatLonPoint(latitude, longitude)
                val regeocodeQuery = RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP)//第一个参数表示经纬度点对象，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                // getFromLocation is the synchronous form of the AMap geocoder call, so it runs on
                // IO instead of the main thread.
                callback?.launch(Dispatchers.IO) {
                    val regeocodeResult = geocoderSearch?.getFromLocation(regeocodeQuery)
                    if (regeocodeResult != null) {
                        // The address and its region codes are packed into one JSON object and
                        // sent back as a string under regeocodeAddress, so the page must parse
                        // that string again.
                        val regeocodeResultObject = JSONObject().apply {
                            put(KEY_FORMAT_ADDRESS, regeocodeResult.formatAddress)
                            put(KEY_AD_CODE, regeocodeResult.adCode)
                            put(KEY_COUNTRY_CODE, regeocodeResult.countryCode)
                            put(KEY_CITY_CODE, regeocodeResult.cityCode)
                            put(KEY_TOWN_CODE, regeocodeResult.towncode)
                        }
                        TLog.logd("ruyiMap", TAG, "${RESULT_ADDRESS}:${regeocodeResultObject.toJSONString()}")
                        wvResult.addData(RESULT_ADDRESS, regeocodeResultObject.toJSONString())
                        callback.success(wvResult)
                    } else {
                        // A null geocode result is reported as an error and is never returned as
                        // an empty success.
                        callback.error("transformed location error, location is null")
                    }
                }
            } else {
                callback?.error("mapView context is null")
            }
        } catch (e: Exception) {
            callback?.error(e.message)
        }
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    /**
     * Clears the map and stops the location updater started in locateMyPosition before the map
     * itself is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapView.clear()
        mapView.stopLocationUpdater()
        mapView.onDestroy()
    }
}
