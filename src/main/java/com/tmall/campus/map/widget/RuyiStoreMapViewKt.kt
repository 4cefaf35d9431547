/*
 * Top-level state for the map classes: last zoom seen and callout data per marker.
 */
@file:JvmName("RuyiStoreMapViewKt")

package com.tmall.campus.map.widget

import com.tmall.campus.map.Constants
import com.tmall.campus.map.bean.MarkerInfo

var currZoomLevel: Float? = Constants.ZOOM_LEVEL_DEFAULT

val originMarkers: MutableList<MarkerInfo> by lazy { mutableListOf() }
