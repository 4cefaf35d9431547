/*
 * Base for helpers that each drive one AMap instance; destroy does nothing unless overridden.
 */
package com.tmall.campus.map.wrapper

import com.amap.api.maps.AMap

/**
 * @className: MapWrapper
 */
abstract class MapWrapper(protected val map: AMap) {
    open fun destroy() {}
}
