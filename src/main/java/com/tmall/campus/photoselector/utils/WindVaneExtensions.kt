/*
 * Sends success or error results back to a WindVane JS bridge call, wrapping plain values in a
 * WVResult. The payload goes under the "data" key, and optional fields go under "message" and
 * "code". Each reply is handed to the callback's webview via _post, so nothing is sent when the
 * webview is null.
 */
package com.tmall.campus.photoselector.utils

import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVResult
import org.json.JSONObject

const val HY_USER_CANCELLED = "HY_USER_CANCELLED"
fun WVCallBackContext.safeSuccess(data: String) {
    val result = WVResult()
    result.addData("data", data)
    // The safe-call on webview drops the reply, without throwing, when the callback has no
    // webview.
    this.webview?._post { success(result) }
}

fun WVCallBackContext.safeSuccess(data: Int) {
    val result = WVResult()
    result.addData("data", data)
    this.webview?._post { success(result) }
}

fun WVCallBackContext.safeError(message: String? = null) {
    val result = WVResult()
    // A null message leaves the error result without a message field.
    if (message != null) result.addData("message", message)
    this.webview?._post { error(result) }
}

fun WVCallBackContext.safeError(wvResult: WVResult) {
    this.webview?._post { error(wvResult) }
}

/**
 * An empty or null message or code is omitted, while retCode is always set as the result value.
 */
fun WVCallBackContext.safeError(retCode: String, message: String? = null, code: String? = null) {
    val result = WVResult()
    if (!message.isNullOrEmpty()) result.addData("message", message)
    if (!code.isNullOrEmpty()) result.addData("code", code)
    result.setResult(retCode)
    this.webview?._post { error(result) }
}

fun WVCallBackContext.safeSuccess(data: JSONObject?) {
    val result = WVResult()
    // A null object is reported as data true.
    result.addData("data", data ?: true)
    this.webview?._post { success(result) }
}

fun WVCallBackContext.safeSuccess(wvResult: WVResult) {
    this.webview?._post { success(wvResult) }
}
