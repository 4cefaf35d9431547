/*
 * Redirects WindVane JS-bridge results to a JsBridgeCallbackListener instead of a web view. The
 * no-argument overloads build a SUCCESS or FAIL WVResult, the WVResult overloads serialize it to
 * JSON, and the resulting string goes to the listener's success or error. Every overload first
 * checks for a listener. Without one, the call returns without doing anything and the base-class
 * behavior is never invoked.
 */
package com.alibaba.lstywy.app.weex.jsbridge

import android.taobao.windvane.jsbridge.IJsApiFailedCallBack
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVResult
import android.taobao.windvane.webview.IWVWebView

class WeexWvCallBackContext : WVCallBackContext {
    /**
     * Null until setCallbackListener is called; a later call replaces the listener.
     */
    private var callbackListener: JsBridgeCallbackListener? = null
    fun setCallbackListener(callbackListener: JsBridgeCallbackListener) {
        this.callbackListener = callbackListener
    }

    /**
     * Each constructor only forwards its arguments to WVCallBackContext.
     */
    constructor(webview: IWVWebView?) : super(webview) {}
    constructor(
        webview: IWVWebView,
        token: String,
        objectname: String,
        methodname: String
    ) : super(webview, token, objectname, methodname) {
    }

    constructor(
        webView: IWVWebView,
        token: String,
        objectName: String,
        methodName: String,
        succeedCallBack: IJsApiSucceedCallBack,
        failedCallBack: IJsApiFailedCallBack
    ) : super(webView, token, objectName, methodName, succeedCallBack, failedCallBack) {
    }

    override fun success() {
        if (callbackListener != null) {
            success(WVResult(WVResult.SUCCESS))
        }
    }

    override fun success(result: WVResult?) {
        if (callbackListener != null) {
            // When a listener is present, result must be non-null; a null result throws at the
            // non-null assertion.
            val retString = result!!.toJsonString()
            callbackListener!!.success(retString)
        }
    }

    override fun success(retString: String) {
        if (callbackListener != null) {
            callbackListener!!.success(retString)
        }
    }

    override fun error() {
        if (callbackListener != null) {
            error(WVResult(WVResult.FAIL))
        }
    }

    override fun error(result: WVResult?) {
        if (callbackListener != null) {
            // Same precondition as the success path: a null result throws when a listener is set.
            val retString = result!!.toJsonString()
            callbackListener!!.error(retString)
        }
    }

    override fun error(retString: String) {
        if (callbackListener != null) {
            callbackListener!!.error(retString)
        }
    }
}
