/*
 * Jumps the camera without animation to a point at a caller-given zoom; unlike CenterSwitcher, it
 * has no default zoom.
 */
package com.tmall.campus.map.wrapper.impl

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.tmall.campus.map.wrapper.MapWrapper

/**
 * @className: ZoomSwitcher
 */
class ZoomSwitcher(map: AMap) : MapWrapper(map) {
    fun switchTo(latLng: LatLng, zoomLevel: Float) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel))
    }
}
