/*
 * Measures route distances from a list of marker positions to one reference marker through the
 * AMap DistanceSearch service. Positions are turned into LatLonPoint once in init.
 * startQueryDistance sends one asynchronous query, and onDistanceSearched passes the distances, or
 * null on failure, to onDistanceResultReturn, which must be set before the reply comes.
 */
package com.tmall.campus.map.widget

import android.content.Context
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DistanceResult
import com.amap.api.services.route.DistanceSearch
import com.tmall.campus.map.bean.DirectionType
import com.tmall.campus.map.bean.MarkerInfo

/**
 * 距离测量的工具类
 */
internal class DistanceHelper(
  context: Context,
  from: MarkerInfo,
  targetList: MutableList<MarkerInfo>,
  private val mode: DirectionType? = DirectionType.BICYCLE
) : DistanceSearch.OnDistanceSearchListener {

  /**
   * 测距的基准点
   */
  private val fromPoint: LatLonPoint

  /**
   * 测距的目标点, 由原始 MarkerInfo 的 poi 数据转换而来
   */
  private val targetPointList: MutableList<LatLonPoint> = mutableListOf()

  /**
   * 本工具类核心
   */
  private val distanceSearch: DistanceSearch = DistanceSearch(context)

  /**
   * Gets one Int per result, cut by toInt, or null for an error code or an empty result list.
   */
  var onDistanceResultReturn: ((List<Int>?) -> Unit)? = null

  init {
    distanceSearch.setDistanceSearchListener(this)
    targetList.forEach {
      targetPointList.add(LatLonPoint(it.latitude, it.longitude))
    }
    fromPoint = LatLonPoint(from.latitude, from.longitude)
  }

  /**
   * 开始测距
   */
  fun startQueryDistance() {
    val query = DistanceSearch.DistanceQuery()
    // The reference point is the destination and the targets are the origins, so each distance
    // runs from a target to it.
    query.destination = fromPoint
    query.origins = targetPointList
    // WALK sends type 3; every other mode, null included, sends 1.
    query.type = if (mode == DirectionType.WALK) 3 else 1
    distanceSearch.calculateRouteDistanceAsyn(query)
  }

  /**
   * 距离的监听返回
   */
  override fun onDistanceSearched(distanceResult: DistanceResult?, errorCode: Int) {
    if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
      if (distanceResult?.distanceResults.isNullOrEmpty()) {
        onDistanceResultReturn?.invoke(null)
        return
      }
      onDistanceResultReturn?.invoke(distanceResult?.distanceResults?.map { it.distance.toInt() })
    } else {
      onDistanceResultReturn?.invoke(null)
    }
  }
}
