/*
 * Configures the map's own-location marker. It hides the built-in locate button, draws a custom
 * icon with no accuracy circle, and switches the location layer on.
 */
package com.tmall.campus.map.wrapper.impl

import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.MyLocationStyle
import com.tmall.campus.map.R
import com.tmall.campus.map.wrapper.MapWrapper

/**
 * @className: BluePointInitializer
 */
class BluePointInitializer(map: AMap) : MapWrapper(map) {
    /**
     * showLocation decides whether the marker is drawn. The location layer is enabled either way.
     */
    fun init(showLocation: Boolean = true) {
        val myLocationStyle = MyLocationStyle()//初始化定位蓝点样式类

        map.uiSettings.isMyLocationButtonEnabled = false
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
        myLocationStyle.showMyLocation(showLocation)
        // Transparent stroke and fill hide the accuracy circle around the marker.
        myLocationStyle.strokeColor(Color.TRANSPARENT)
        myLocationStyle.radiusFillColor(Color.TRANSPARENT)
        myLocationStyle.myLocationIcon(
            BitmapDescriptorFactory.fromResource(
                R.drawable.ic_current
            )
        )
        // This call replaces the type set above, so only this one applies. The marker follows the
        // device and rotates with its heading, and the camera is not re-centred.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER)
        map.myLocationStyle = myLocationStyle//设置定位蓝点的Style
        map.isMyLocationEnabled = true
    }
}
