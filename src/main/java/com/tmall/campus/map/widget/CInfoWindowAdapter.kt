/*
 * Builds the bubble the map shows for a tapped marker: the marker's period picks an entry in the
 * shared originMarkers list, and that entry's callout supplies the corner radius, padding,
 * background colour, text colour and text, with fixed defaults for any null field.
 */
package com.tmall.campus.map.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alibaba.wireless.lst.common.extensions.dp
import com.alibaba.wireless.lst.common.utils.Resource
import com.alibaba.wireless.lst.common.utils.ResourceUtils
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.tmall.campus.map.R

class CInfoWindowAdapter(
  private val context: Context
) : AMap.InfoWindowAdapter {

  companion object {
    private const val TAG = "CInfoWindowAdapter"
  }

  override fun getInfoContents(marker: Marker?): View? {
    return null
  }

  override fun getInfoWindow(marker: Marker?): View {
    Log.d(TAG, "getInfoWindow: $marker ${marker?.period}")
    // marker 的 period 从 10000 开始，对应 originMarkers 的下标
    val info = originMarkers[(marker?.period ?: 0) - 10000]
    val ball = info.callout
    // The fallbacks pass through .dp as well, so a missing callout still gives 5 and 7 converted
    // values; the radius feeds cornerRadii and the padding is cut to Int by toInt.
    val borderRadius = (ball?.borderRadius ?: 5).dp
    val padding = (ball?.padding ?: 7).dp
    val bgColor = ball?.bgColor?.let { ResourceUtils.rgbaToArgb(it) } ?: "#000000CC"
    val color = Resource.safeParseColor(bgColor)
    val textColor = ball?.color?.let { ResourceUtils.rgbaToArgb(it) } ?: "#FFFFFF"
    val textColorInt = Resource.safeParseColor(textColor)
    val content = ball?.content
    val background = GradientDrawable()
    background.setColor(color)
    // GradientDrawable takes an x and a y radius for each of the four corners, so all eight equal
    // values round every corner the same.
    background.cornerRadii = floatArrayOf(
      borderRadius,
      borderRadius,
      borderRadius,
      borderRadius,
      borderRadius,
      borderRadius,
      borderRadius,
      borderRadius
    )
    // Inflated with no parent, so the root's layout params are not applied, and the setPadding
    // below replaces any padding from the layout.
    val view = LayoutInflater.from(context).inflate(R.layout.view_info_window, null)
    view.setPadding(padding.toInt(), padding.toInt(), padding.toInt(), padding.toInt())
    val tvContent = view.findViewById<TextView>(R.id.tv_content)
    tvContent.text = content
    tvContent.setTextColor(textColorInt)
    view.background = background
    return view
  }
}
