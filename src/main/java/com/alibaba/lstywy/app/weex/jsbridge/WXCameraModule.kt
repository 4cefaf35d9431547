/*
 * Exposes camera actions to Weex JavaScript by driving a WVCamera instance. Each JS method stores
 * its callback, initializes the camera with the instance's context and a WXWindVaneWebView, and
 * then executes the named action with the caller's params. The camera reports back through the
 * inherited callback context.
 */
package com.alibaba.lstywy.app.weex.jsbridge

import android.content.Intent
import android.taobao.windvane.jsbridge.api.WVCamera
import com.alibaba.aliweex.adapter.module.WXWindVaneWebView
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback

class WXCameraModule : AbstractWXModule() {
    companion object {
        private val TAG: String = WXCameraModule::class.java.name
    }

    private val mWvCamera = WVCamera()
    private val mWebView = WXWindVaneWebView(mWXSDKInstance)

    @JSMethod
    fun takePhoto(params: String, callback: JSCallback) {
        mWeexJsCallback = callback
        if (mWvCamera != null) {
            mWvCamera.initialize(mWXSDKInstance.context, mWebView)
            mWvCamera.execute("takePhoto", params, mCallBackContext)
        }
    }

    @JSMethod
    fun confirmUploadPhoto(params: String, callback: JSCallback) {
        mWeexJsCallback = callback
        if (mWvCamera != null) {
            mWvCamera.initialize(mWXSDKInstance.context, mWebView)
            mWvCamera.execute("confirmUploadPhoto", params, mCallBackContext)
        }
    }

    /**
     * Forwards activity results to the camera so it can finish a pending action and report through
     * the callback context.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mWvCamera.onActivityResult(requestCode, resultCode, data)
    }
}
