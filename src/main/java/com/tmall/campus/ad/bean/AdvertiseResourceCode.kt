/*
 * Models the nested JSON splash-ad configuration parsed with fastjson; the Android settings sit at
 * resultValue.data.advertiseContent.data.data, where each entry holds its own android item list.
 */
package com.tmall.campus.ad.bean

import com.alibaba.fastjson.annotation.JSONField

data class AdvertiseResourceCode(val resultValue: AdvertiseData?, val traceId: String?) {
    data class AdvertiseData(val data: AdvertiseListCode?, val allModules: List<String>?)
    /**
     * JSONField maps hyphenated JSON keys onto legal Kotlin property names.
     */
    data class AdvertiseListCode(@JSONField(name = "advertise-config-code") val advertiseContent: AdvertiseContent?)
    data class AdvertiseContent(val moduleName: String?, @JSONField(name = "advertise-code-ubix") val data: AdvertiseList?)
    data class AdvertiseList(val data: List<AdvertiseInfo>?)
    data class AdvertiseInfo(val android: List<AdvertiseItemInfo>?)
    /**
     * Every setting, counts and intervals included, arrives as a nullable string, so callers must
     * parse and null-check it.
     */
    data class AdvertiseItemInfo(val enableDisplay: String?, val daycounts: String?, val appId: String?,
                                 val splashId: String?, val hotInterval: String?, val enableHotLaunch: String?)
}
