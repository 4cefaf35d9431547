/*
 * Jumps the camera to a point with zero tilt and bearing. When no zoom level is given, it falls
 * back to Constants.ZOOM_LEVEL_DEFAULT.
 */
package com.tmall.campus.map.wrapper.impl

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.tmall.campus.map.Constants
import com.tmall.campus.map.wrapper.MapWrapper

/**
 * @className: CenterSwitcher
 */
class CenterSwitcher(map: AMap) : MapWrapper(map) {
    fun switchTo(latLng: LatLng, zoomLevel: Float?) {
        val cameraUpdate = CameraUpdateFactory.newCameraPosition(
            CameraPosition(
                latLng, zoomLevel ?: Constants.ZOOM_LEVEL_DEFAULT, 0F, 0F
            )
        )
        // moveCamera applies the position at once, without animation.
        map.moveCamera(cameraUpdate)
    }
}
