/*
 * Prepares the map plugin by recording privacy agreement and display for the AMap location client,
 * then registering the embedded map view.
 */
package com.tmall.campus.map

import com.alibaba.wireless.lst.common.utils.AppInfo
import com.amap.api.location.AMapLocationClient
import com.tmall.campus.map.widget.EmbedMapView

object MapPluginManager {

    fun init() {
        AMapLocationClient.updatePrivacyAgree(AppInfo.application(), true)
        AMapLocationClient.updatePrivacyShow(AppInfo.application(), true, true)
        EmbedMapView.register()
    }
}
