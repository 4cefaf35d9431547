/*
 * Shared keys, event and result codes, and defaults for the map module, kept as compile-time
 * constants.
 */
package com.tmall.campus.map

object Constants {
    const val MODULE = "ruyiMap"
    const val MODULE_MIX = "mixComponent"

    const val POINT_MAP = "map"

    const val POINT_POI_SEARCH_ERROR = "1001"

    const val ZOOM_LEVEL_DEFAULT = 16f

    const val LNG = "lng"
    const val LAT = "lat"

    const val SUCCESS = 1000

    const val EVENT_MAP_ATTACHED = 1500
}
