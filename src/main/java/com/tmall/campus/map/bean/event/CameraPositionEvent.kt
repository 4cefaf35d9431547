/*
 * Camera-move event: type (default "end"), optional cause and optional centre point.
 */
package com.tmall.campus.map.bean.event

import com.tmall.campus.map.bean.LatLon

data class CameraPositionEvent(
    val type: String = "end",
    val causedBy: String?,
    val centerLocation: LatLon?
)
