/*
 * Reads one embed-view parameter by key from params.mObjectParam, turns it into text with
 * toString() and converts it to the requested type. Any exception from the lookup or the
 * conversion is swallowed and replaced by a fallback: false, the given default or zero, or null.
 */
package com.alibaba.wireless.lst.common.extensions

import android.taobao.windvane.embed.BaseEmbedView

import com.alibaba.fastjson.JSON

fun BaseEmbedView.parseBooleanParams(key: String): Boolean = try {
    // toBoolean() ignores case, so "TRUE" gives true and any other text gives false.
    params.mObjectParam[key].toString().toBoolean()
} catch (e: Exception) {
    false
}

fun BaseEmbedView.parseFloatParams(key: String, defaultValue: Float? = null): Float = try {
    params.mObjectParam[key].toString().toFloat()
} catch (e: Exception) {
    defaultValue ?: 0F
}

fun BaseEmbedView.parseIntParams(key: String, defaultValue: Int? = null): Int = try {
    // With "12.5", toInt() throws NumberFormatException, so the result is defaultValue, or 0 when
    // none was given.
    params.mObjectParam[key].toString().toInt()
} catch (e: Exception) {
    defaultValue ?: 0
}

fun BaseEmbedView.parseDoubleParams(key: String, defaultValue: Double? = null): Double =
    try {
        params.mObjectParam[key].toString().toDouble()
    } catch (e: Exception) {
        defaultValue ?: 0.0
    }

fun BaseEmbedView.parseLongParams(key: String, defaultValue: Long? = null): Long =
    try {
        params.mObjectParam[key].toString().toLong()
    } catch (e: Exception) {
        defaultValue ?: 0L
    }

fun BaseEmbedView.parseStringParams(key: String): String? = try {
    params.mObjectParam[key].toString()
} catch (e: Exception) {
    null
}

fun <T : Any> BaseEmbedView.parseJsonArrayParams(key: String, clazz: Class<T>): List<T>? =
    try {
        JSON.parseArray(params.mObjectParam[key].toString(), clazz)
    } catch (e: Exception) {
        null
    }
