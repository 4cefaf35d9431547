package com.tmall.campus.map.bean.event

/**
 * 门店地图加载
 */
data class LoadEvent(
    val finished: Boolean /*地图加载完毕*/
)
