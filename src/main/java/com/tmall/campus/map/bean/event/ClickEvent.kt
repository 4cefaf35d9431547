package com.tmall.campus.map.bean.event

/**
 * 门店页面用户点击
 */
data class ClickEvent(
    val recommend: String
)
