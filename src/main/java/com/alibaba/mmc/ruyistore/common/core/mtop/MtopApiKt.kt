@file:JvmName("MtopApiKt")

package com.alibaba.mmc.ruyistore.common.core.mtop

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

/**
 * 将 org.json.JSONObject 转换为 fastjson 的 JSONObject
 */
fun org.json.JSONObject.toFastJson(): JSONObject {
    // Round-trips through a string, so the whole object is reparsed on each call.
    return JSON.parseObject(this.toString())
}
