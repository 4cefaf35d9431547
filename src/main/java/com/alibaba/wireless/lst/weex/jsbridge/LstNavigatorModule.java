/*
 * Overrides the Weex navigator push so pages open through the app's own handlers, and reports
 * WX_SUCCESS or WX_FAILED to the JS callback.
 */
package com.alibaba.wireless.lst.weex.jsbridge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.WebContainer;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.appfram.navigator.WXNavigatorModule;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

public class LstNavigatorModule extends WXNavigatorModule {

    @JSMethod(uiThread = true)
    public void push(String params, JSCallback callback){
        if (!TextUtils.isEmpty(params)) {
            // A registered nav bar setter gets the first chance. If it returns true, the push is
            // done and no URL parsing happens.
            if (WXSDKEngine.getActivityNavBarSetter()!=null && WXSDKEngine.getActivityNavBarSetter().push(params)) {
                if (callback != null) {
                    callback.invoke("WX_SUCCESS");
                }
                return;
            }
            try{
                JSONObject options = JSON.parseObject(params);
                String url = options.getString("url");
                // If the url is empty or no base handler is set, nothing opens and the callback is
                // never invoked.
                if (!TextUtils.isEmpty(url) && WebContainer.get().getBaseHandler() != null) {
                    WebContainer.get().getBaseHandler().open(mWXSDKInstance.getContext(), null, url, null, -1);

                    if (callback != null) {
                        callback.invoke("WX_SUCCESS");
                    }
                }

            } catch (Exception e){
                // Malformed JSON or an exception from open is logged and reported as WX_FAILED.
                WXLogUtils.eTag("Navigator", e);
                if (callback != null) {
                    callback.invoke("WX_FAILED");
                }
            }
        } else {
            if (callback != null) {
                callback.invoke("WX_FAILED");
            }
        }
    }
}
