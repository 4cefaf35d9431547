package com.tmall.campus.map.bean

/**
 * A point in degrees, as the map module hands locations to its callers and to pages.
 */
data class LatLon(
    val latitude: Double,
    val longitude: Double
)
