/*
 * Handles loadURL by loading the given URL into the same WebView, unless the host handler claims
 * it first.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.handler.IBaseHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;

public class UrlViewPlugin extends BaseWvPlugin {
    private static final String METHOD_VIEW = "loadURL";
    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        // Unparsable JSON or a missing handler return false before the action is even checked.
        JSONObject paramsObject = JSONUtil.parseSafe(params);
        if(paramsObject == null) {
            return false;
        }
        IBaseHandler baseHandler = getBaseHandler(wvCallBackContext);
        if(baseHandler == null) {
            return false;
        }
        switch (action) {
            case METHOD_VIEW:
                String url = paramsObject.getString("url");
                // When the handler intercepts the URL, nothing is loaded here; either way the call
                // counts as handled and the callback is never answered.
                if(!baseHandler.shouldInterceptWebViewUrl(getWebView(wvCallBackContext), url)) {
                    getWebView(wvCallBackContext).loadUrl(url);
                }
                return true;
        }
        return false;
    }
}
