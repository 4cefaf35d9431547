/*
 * Extends the AMap MapView with a fixed setup and helpers that each wrap the same map in a
 * short-lived object such as a blue point initializer, a centre or zoom switcher, or a POI search.
 * startLocationUpdater creates the single LocationUpdater on first call; before that,
 * registerOnceListener and stopLocationUpdater do nothing and getCurrentLocation returns null.
 * Finished camera moves are sorted into zoom and drag events using the file-level currZoomLevel
 * together with centerPoint and isFirstChange.
 */
package com.tmall.campus.map.widget

import android.Manifest
import android.content.Context
import android.location.Location
import android.util.AttributeSet
import android.util.Log
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.Polyline
import com.amap.api.services.core.PoiItem
import com.amap.api.services.help.Tip
import com.autonavi.indoor.util.PermissionUtil
import com.tmall.campus.map.Constants
import com.tmall.campus.map.bean.CauseByType
import com.tmall.campus.map.bean.LatLon
import com.tmall.campus.map.bean.event.CameraPositionEvent
import com.tmall.campus.map.wrapper.impl.BluePointInitializer
import com.tmall.campus.map.wrapper.impl.CenterSwitcher
import com.tmall.campus.map.wrapper.impl.LocationUpdater
import com.tmall.campus.map.wrapper.impl.POISearch
import com.tmall.campus.map.wrapper.impl.ZoomSwitcher

class RuyiStoreMapView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : MapView(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "CampusMapView"
        private const val INTERVAL_TIME_DEFAULT = 1000L
    }

    private var locationUpdater: LocationUpdater? = null

    init {
        setupMap()
    }

    /**
     * 定位到中心点
     */
    fun locateMyLocation(showLocation: Boolean = true): Boolean {
        // Without fine location permission nothing is set up and false is returned so the caller
        // can ask for it; initBluePoint skips this check.
        if (PermissionUtil.hasSelfPermission(
                context, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
            )
        ) {
            BluePointInitializer(map).init(showLocation)
            return true
        }
        return false
    }

    fun initBluePoint() {
      BluePointInitializer(map).init()
    }

    fun centerSwitchTo(latLng: LatLng, zoomLevel: Float?) {
        CenterSwitcher(map).switchTo(latLng, zoomLevel)
    }

    fun startLocationUpdater() {
        if (locationUpdater == null) {
            locationUpdater = LocationUpdater(map)
        }
        // A second call reuses the existing updater and only calls startUpdate on it again.
        locationUpdater?.startUpdate()
    }

    fun registerOnceListener(listener: (Location?) -> Unit) {
        locationUpdater?.registerOnceListener(listener)
    }

    fun stopLocationUpdater() {
        locationUpdater?.stop()
    }

    fun getCurrentLocation(): Location? {
        return locationUpdater?.location
    }

    fun switchZoom(latLng: LatLng, zoomLevel: Float?) {
        // A null zoom falls back to Constants.ZOOM_LEVEL_DEFAULT, while centerSwitchTo passes null
        // on unchanged.
        val zoomLevelInternal = zoomLevel ?: Constants.ZOOM_LEVEL_DEFAULT
        ZoomSwitcher(map).switchTo(latLng, zoomLevelInternal)
    }

    suspend fun getInputTips(keyword: String, city: String): List<Tip> {
        val poiSearcher = POISearch(map)
        // A null from the searcher becomes an empty list, so callers see it the same as no
        // matches.
        return poiSearcher.getInputTips(context, keyword, city) ?: emptyList()
    }

    fun clear() {
        // map.clear removes all overlays, including the period 20 markers that clearMarkers keeps.
        map.clear()
    }

    fun clearMarkers(markerList: List<Marker>?) {
        markerList?.forEach {
            // period 为 20 的 marker 保留，不清除
            if (it.period != 20) {
                Log.d(TAG, "clearMarkers: ${it.period}")
                // Removed markers are left in the passed list; the caller must drop them itself.
                it.remove()
            }
        }
    }

    fun clearPolyline(polyLineList: List<Polyline>?) {
        polyLineList?.forEach {
            it.remove()
        }
    }

    fun clearPolygons(polygonList: List<Polygon>?) {
        polygonList?.forEach {
            it.remove()
        }
    }

    suspend fun search(keyword: String, city: String): List<PoiItem?> {
        val poiSearcher = POISearch(map)
        return poiSearcher.search(context, keyword, city) ?: emptyList()
    }

    private fun setupMap() {

        val uiSetting = map.uiSettings
        // With zoom buttons, tilt and rotate gestures off, panning and pinch zoom are the camera
        // gestures left to the user.
        uiSetting.isZoomControlsEnabled = false
        uiSetting.isTiltGesturesEnabled = false
        uiSetting.isRotateGesturesEnabled = false

        map.setMapLanguage(AMap.CHINESE);
        map.showBuildings(false)
    }

    fun registerMapLoadedListener(listener: () -> Unit) {
        // Each register call sets the map's single listener of that kind and so replaces the one
        // set before.
        map.setOnMapLoadedListener {
            listener()
        }
    }

    fun registerMapClickListener(listener: (LatLng) -> Unit) {
        map.setOnMapClickListener {
            listener(it)
        }
    }

    /**
     * Target of the last finished camera move that got past the zoom check; the next move is
     * compared with it to spot a drag.
     */
    var centerPoint : LatLng? = null
    /**
     * Null until the first finish event with unchanged zoom, then true; that event is never
     * reported.
     */
    var isFirstChange : Boolean? = null

    fun registerCameraChangeListener(listener: (CameraPositionEvent) -> Unit) {
        map.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition?) {

            }

            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                Log.d(TAG, "onCameraChangeFinish: $cameraPosition")

                // A zoom change is reported as SCALE and returns before centerPoint is updated, so
                // a later pan is compared with the older target. Zoom 16 to 17 sends SCALE; a pan
                // at 17 then sends DRAG. A first move whose zoom differs from the default is
                // reported too.
                if (currZoomLevel != cameraPosition?.zoom) {
                    currZoomLevel = cameraPosition?.zoom
                    listener(CameraPositionEvent(type = "end", causedBy = CauseByType.SCALE.value, centerLocation = cameraPosition?.target?.let { LatLon(it.latitude, it.longitude) }))
                    return
                }
                if (isFirstChange == true) {
                    // 判断是否是其他的chang导致之后移动地图  例如搜索等
                    if (centerPoint != cameraPosition?.target) {
                        listener(CameraPositionEvent(type = "end", causedBy = CauseByType.DRAG.value, centerLocation = cameraPosition?.target?.let { LatLon(it.latitude, it.longitude) }))
                    }
                } else {
                    // 如果是第一次就把这个标志位设成 true  而不去触发 listener
                    isFirstChange = true
                }

                centerPoint = cameraPosition?.target
            }
        })
    }

    fun setMinZoomLevel(minLevel: Float) {
        map.minZoomLevel = minLevel
    }

    fun setMaxZoomLevel(maxLevel: Float) {
        map.maxZoomLevel = maxLevel
    }

    private fun location2LatLng(location: Location?): LatLng? {
        return location?.let {
            LatLng(it.latitude, it.longitude)
        }
    }
}
