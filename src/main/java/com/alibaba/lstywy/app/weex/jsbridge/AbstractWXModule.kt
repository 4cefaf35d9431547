/*
 * Relays results from plugin-style bridges to Weex JavaScript. Subclasses store the caller's
 * JSCallback, then pass mCallBackContext to a plugin, whose listener sends success and error
 * strings alike to invokeWeexCallback.
 */
package com.alibaba.lstywy.app.weex.jsbridge

import com.alibaba.fastjson.JSON
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

open class AbstractWXModule : WXModule() {
    companion object {
        private val TAG: String = WXScanModule::class.java.name
    }

    /**
     * Each request overwrites this, so results go to whichever callback was stored last.
     */
    protected var mWeexJsCallback: JSCallback? = null
    protected var mCallBackContext =
        WeexWvCallBackContext(null)

    init {
        mCallBackContext.setCallbackListener(object :
            JsBridgeCallbackListener {
            override fun success(result: String) {
                invokeWeexCallback(result)
            }

            override fun error(result: String) {
                invokeWeexCallback(result)
            }
        })
    }

    fun invokeWeexCallback(result: String) {
        if (mWeexJsCallback != null) {
            try {
                // JSON text such as {"ok":true} reaches JavaScript as a parsed object, while
                // unparsable text invokes the callback with null instead.
                mWeexJsCallback!!.invoke(JSON.parse(result))
            } catch (e: Exception) {
                mWeexJsCallback!!.invoke(null)
                e.printStackTrace()
            }
        }
    }
}
