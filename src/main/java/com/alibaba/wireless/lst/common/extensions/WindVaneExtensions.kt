/*
 * Wraps WindVane bridge callbacks so that each reply is built as a WVResult and passed to the
 * callback from inside a block given to the webview's _post. A second helper starts coroutines in
 * the hosting AppCompatActivity. Success replies put their payload under "data", while error
 * replies may carry "message" and "code". When the context has no webview, no reply is sent and
 * launch returns null.
 */
package com.alibaba.wireless.lst.common.extensions

import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVResult

import androidx.appcompat.app.AppCompatActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import kotlin.coroutines.CoroutineContext

import org.json.JSONObject

const val HY_USER_CANCELLED = "HY_USER_CANCELLED"

// Launches only when the hosting webview lives in an AppCompatActivity; otherwise returns null.
fun WVCallBackContext.launch(
    context: CoroutineContext = Dispatchers.IO,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit,
): Job? {
    return (webview?.context as? AppCompatActivity)?.launch(
        context = context,
        start = start,
        block = block,
    )
}

/**
 * Posts a prebuilt result unchanged; if webview is null the callback is never called.
 */
fun WVCallBackContext.safeError(wvResult: WVResult) {
    webview?._post {
        error(wvResult)
    }
}

fun WVCallBackContext.safeError(retCode: String, message: String? = null, code: String? = null) {
    val result = WVResult().apply {
        // Blank or null message and code are left out, so the result may carry only retCode.
        if (!message.isNullOrEmpty()) {
            addData("message", message)
        }
        if (!code.isNullOrEmpty()) {
            addData("code", code)
        }
        setResult(retCode)
    }
    webview?._post {
        error(result)
    }
}

fun WVCallBackContext.safeSuccess(data: JSONObject?) {
    val result = WVResult().apply {
        // A null payload becomes true, so the "data" key is always present.
        addData("data", data ?: true)
    }
    webview?._post {
        success(result)
    }
}

fun WVCallBackContext.safeSuccess(data: String) {
    val result = WVResult().apply {
        addData("data", data)
    }
    webview?._post {
        success(result)
    }
}

fun WVCallBackContext.safeSuccess(data: Int) {
    val result = WVResult().apply {
        addData("data", data)
    }
    webview?._post {
        success(result)
    }
}

fun WVCallBackContext.safeError(message: String? = null) {
    val result = WVResult().apply {
        // Unlike the retCode overload, an empty message "" is still added here, because only null
        // is filtered out.
        if (message != null) {
            addData("message", message)
        }
    }
    webview?._post {
        error(result)
    }
}

fun WVCallBackContext.safeSuccess(wvResult: WVResult) {
    webview?._post {
        success(wvResult)
    }
}
