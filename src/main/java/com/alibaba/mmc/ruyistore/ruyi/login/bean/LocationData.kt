/*
 * Holds a location decoded by fastjson, with every JSON key matching its property name. Every
 * field is a nullable String, including the coordinates, so missing keys stay null. With defaults
 * on all parameters, the class also has a no-argument constructor.
 */
package com.alibaba.mmc.ruyistore.ruyi.login.bean

import com.alibaba.fastjson.annotation.JSONField

data class LocationData(

    // 格式化地址
    @JSONField(name = "address")
    var address: String? = null,

    // 所属区域名称
    @JSONField(name = "area")
    var area: String? = null,

    // 所属区域编码
    @JSONField(name = "areaCode")
    var areaCode: String? = null,

    // 城市名称
    @JSONField(name = "city")
    var city: String? = null,

    // 所属城市编码
    @JSONField(name = "cityCode")
    var cityCode: String? = null,

    // 所属纬度
    @JSONField(name = "latitude")
    var latitude: String? = null,

    @JSONField(name = "longitude")
    var longitude: String? = null,

    // 所属省份名称
    @JSONField(name = "province")
    var province: String? = null,

    // 所属省份编码
    @JSONField(name = "provinceCode")
    var provinceCode: String? = null,

    // 所属街道
    @JSONField(name = "town")
    var town: String? = null,

    // 所属街道编码
    @JSONField(name = "townCode")
    var townCode: String? = null
)
