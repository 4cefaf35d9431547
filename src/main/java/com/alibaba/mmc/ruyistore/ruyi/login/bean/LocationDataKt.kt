/*
 * Copies AMap reverse-geocoding fields into LocationData: district fills area and township fills
 * town, while coordinates, cityCode and provinceCode stay null.
 */
@file:JvmName("LocationDataKt")

package com.alibaba.mmc.ruyistore.ruyi.login.bean

import com.amap.api.services.geocoder.RegeocodeAddress

fun RegeocodeAddress.convertLocationData(): LocationData =
    LocationData(
        address = formatAddress,
        city = city,
        province = province,
        townCode = towncode,
        area = district,
        areaCode = adCode,
        town = township,
    )
