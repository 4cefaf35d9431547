/*
 * A polygon whose vertices reuse MarkerInfo. The stroke, fill and dataArray fields are all
 * optional and may be null.
 */
package com.tmall.campus.map.bean

data class PolygonInfo(
    val points: List<MarkerInfo>?,
    /**
     *  描边的宽度
     */
    val strokeWidth: Int?,
    /**
     *  线条颜色
     */
    val strokeColor: String?,
    /**
     * 填充颜色
     */
    val fillColor: String?,

    val dataArray: List<Int>?,
)
