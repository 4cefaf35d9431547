/*
 * A line through MarkerInfo points, with an optional color and width.
 */
package com.tmall.campus.map.bean

data class PolylineInfo(
    val points: List<MarkerInfo>?,
    val color: String?,
    val width: Int?
)
