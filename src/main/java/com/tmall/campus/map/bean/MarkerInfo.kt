/*
 * Describes one map marker: its position, optional icon size and path, custom type and name, and
 * an optional callout label. Only latitude and longitude are required; every other field may be
 * null.
 */
package com.tmall.campus.map.bean

data class MarkerInfo(
    /**
     * 标记点ID
     */
    val id: String?,
    /**
     * 纬度
     */
    val latitude: Double,
    /**
     * 经度
     */
    val longitude: Double,
    /**
     * marker图标宽度
     */
    val width: Int?,
    /**
     * marker图标高度
     */
    val height: Int?,
    /**
     * 图标路径
     */
    val iconPath: String?,
    /**
     * 自定义标记类型
     */
    val type: String?,
    /**
     * 自定义标记点name
     */
    val name: String?,

    /**
     * 自定义标注
     */
    val callout: CallOut?
)
{
    /**
     * Callout text styling. fontSize is the only non-nullable field, so it must always be given.
     */
    data class CallOut(
        val content: String?,
        val color: String?,
        val fontSize: Int,
        val borderRadius: Int?,
        val bgColor: String?,
        val padding: Int?,
        val display: String?,
        val textAlign: String?
    )
}
