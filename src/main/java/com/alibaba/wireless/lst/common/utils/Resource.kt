/*
 * Reads strings, colors, drawables and dimensions from the application resources obtained through
 * AppInfo.application(), and parses color strings without throwing.
 */
package com.alibaba.wireless.lst.common.utils

import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat

object Resource {
    @JvmStatic
    fun getString(resId :Int): String {
        return AppInfo.application().resources.getString(resId)
    }

    @JvmStatic
    fun getString(resId :Int, content :String):String{
        return AppInfo.application().resources.getString(resId, content)
    }

    fun getColor(resId :Int):Int{
        return AppInfo.application().resources.getColor(resId)
    }

    fun getDrawable(resId: Int):Drawable?{
       return ResourcesCompat.getDrawable(AppInfo.application().resources, resId, null)
    }

    fun getDimens(resId :Int):Float{
        return  AppInfo.application().resources.getDimension(resId)
    }
    fun getSpDimens(resId: Int):Float{
        // Returns whole pixels, since getDimensionPixelSize rounds the scaled value.
        return AppInfo.application().resources.getDimensionPixelSize(resId).toFloat()
    }

    /**
     * Falls back to transparent for null, empty or malformed input; a bare 6 or 8 digit string
     * gets a leading '#', so 'FF0000' is parsed as '#FF0000', while 'FFF' stays transparent.
     */
    fun safeParseColor(colorStr: String?): Int {
        var color = Color.TRANSPARENT
        if (!colorStr.isNullOrEmpty()) {
            // 处理无#的颜色字符串（6位十六进制或8位十六进制）
            val safeColorStr =
                if ((colorStr.length == 6 || colorStr.length == 8) && !colorStr.startsWith("#")) {
                    "#$colorStr" // 自动补充#
                } else {
                    colorStr
                }

            // 验证是否为标准颜色格式（带#的7位或9位）
            if ((safeColorStr.length == 7 || safeColorStr.length == 9) && safeColorStr.startsWith("#")) {
                try {
                    color = Color.parseColor(safeColorStr)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return color
    }
}
