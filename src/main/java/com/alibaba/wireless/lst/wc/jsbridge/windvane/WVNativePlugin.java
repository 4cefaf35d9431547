/*
 * Serves two WindVane bridge actions. "openWindow" opens the url from the JSON params through the
 * page's base handler and reports success or error. "nativeBack" finishes the host activity. Other
 * actions fall through to the base plugin.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.handler.IBaseHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;

public class WVNativePlugin extends BaseWvPlugin {
    private static final String METHOD_OPEN_WIN = "openWindow";
    private static final String METHOD_BACK = "nativeBack";


    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // The host is looked up before the switch for every action, although only nativeBack uses
        // it.
        Activity host = getHost(callback);

        switch (action) {
            case METHOD_OPEN_WIN:
                if (openWin(params, callback)) {
                    callback.success();
                } else {
                    callback.error();
                }
                return true;

            // nativeBack never calls the callback. With no host nothing happens, but the action
            // still counts as handled because it returns true.
            case METHOD_BACK:
                if (host != null) {
                    host.finish();
                }
                return true;
        }

        return super.execute(action, params, callback);
    }


    /**
     * Returns false when params are not valid JSON or no base handler is reachable, which makes
     * execute report an error.
     */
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
