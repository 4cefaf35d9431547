/*
 * Returns the first Android item of the first advertise-content entry, or null when any level of
 * the nested response path is null or empty.
 */
package com.tmall.campus.ad.mapper

import com.tmall.campus.ad.bean.AdvertiseResourceCode

object AdvertiseConfigMapper {

    @JvmStatic
    fun get(data: AdvertiseResourceCode): AdvertiseResourceCode.AdvertiseItemInfo? {
        val list =
            data.resultValue?.data?.advertiseContent?.data?.data
        if (!list.isNullOrEmpty()) {
            val itemInfos = list[0].android
            if (!itemInfos.isNullOrEmpty()) {
                return itemInfos[0]
            }
        }
        return null
    }
}
