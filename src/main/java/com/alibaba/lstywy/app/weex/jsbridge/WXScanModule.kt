/*
 * Exposes two scan actions to Weex JavaScript, maAction and scanQRCode, and runs both on one
 * ScanPlugin. Each call stores its callback, initializes the plugin with the Weex instance's
 * context and no web view, and then executes the action with empty params. Results come back
 * through the inherited callback context.
 */
package com.alibaba.lstywy.app.weex.jsbridge

import android.content.Intent
import com.alibaba.wireless.lst.wc.jsbridge.windvane.ScanPlugin
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback

class WXScanModule : AbstractWXModule() {
    companion object {
        private val TAG: String = WXScanModule::class.java.name

        const val MA_ACTION = "maAction"
        const val SCAN_QR_CODE = "scanQRCode"
    }

    /**
     * Both actions share this instance, so a second call reuses the same plugin and replaces the
     * stored callback.
     */
    private val mJsBridgeProduct = ScanPlugin()

    @JSMethod
    fun maAction(callback: JSCallback) {
        mWeexJsCallback = callback
        if (mJsBridgeProduct != null) {
            mJsBridgeProduct.initialize(mWXSDKInstance.context, null)
            mJsBridgeProduct.execute(MA_ACTION, "", mCallBackContext)
        }
    }

    @JSMethod
    fun scanQRCode(callback: JSCallback) {
        mWeexJsCallback = callback
        if (mJsBridgeProduct != null) {
            mJsBridgeProduct.initialize(mWXSDKInstance.context, null)
            mJsBridgeProduct.execute(SCAN_QR_CODE, "", mCallBackContext)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (mJsBridgeProduct != null) {
            mJsBridgeProduct.onActivityResult(requestCode, resultCode, data)
        }
    }
}
