/*
 * Handles the WindVane bridge action "open". It parses the JSON params, reads the "url" field,
 * asks the page's base handler to open that url, and reports success or error through the
 * callback. Any other action is passed to the base plugin's execute.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.handler.IBaseHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;

public class WVClientPlugin extends BaseWvPlugin {
    private static final String METHOD_OPEN = "open";


    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        switch (action) {
            case METHOD_OPEN:
                // Success only means the params parsed as JSON and a base handler was found. The
                // url value itself is not checked before it is passed to open.
                if (openWin(params, callback)) {
                    callback.success();
                } else {
                    callback.error();
                }
                return true;
        }

        // Returning the parent's result lets the base plugin answer, or reject, actions that are
        // not handled here.
        return super.execute(action, params, callback);
    }


    private boolean openWin(String params, WVCallBackContext callback) {
        JSONObject json = JSONUtil.parseSafe(params);
        IBaseHandler base = getBaseHandler(callback);
        if (json != null && base != null) {
            String url = json.getString("url");

            base.open(getContext(callback), getWebView(callback), url, null, -1);

            return true;
        }

        return false;
    }
}
