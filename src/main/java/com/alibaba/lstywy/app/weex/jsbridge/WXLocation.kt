/*
 * Answers a JavaScript location request by running LocationPlugin's getLocation action with empty
 * params and returning its result through the inherited callback context. Before each execute,
 * initialize runs with the Weex instance's context.
 */
package com.alibaba.lstywy.app.weex.jsbridge

import android.content.Intent
import com.alibaba.wireless.lst.wc.jsbridge.windvane.LocationPlugin
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback

class WXLocation : AbstractWXModule() {
    companion object {
        private val TAG: String = WXLocation::class.java.name

        const val METHOD_GET_LOCATION = "getLocation"
    }

    private val mLocationJsBridge = LocationPlugin()

    @JSMethod
    fun getLocation(callback: JSCallback) {
        mWeexJsCallback = callback
        if (mLocationJsBridge != null) {
            mLocationJsBridge.initialize(mWXSDKInstance.context, null)
            mLocationJsBridge.execute(METHOD_GET_LOCATION, "", mCallBackContext)
        }
    }

    /**
     * Lets the plugin see the results of activities it may have started.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mLocationJsBridge?.onActivityResult(requestCode, resultCode, data)
    }
}
