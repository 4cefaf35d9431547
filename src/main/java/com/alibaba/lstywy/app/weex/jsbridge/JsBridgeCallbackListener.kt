/*
 * Receives a bridge's outcome as a string, split into success and error.
 */
package com.alibaba.lstywy.app.weex.jsbridge

interface JsBridgeCallbackListener {
    fun success(result: String)
    fun error(result: String)
}
