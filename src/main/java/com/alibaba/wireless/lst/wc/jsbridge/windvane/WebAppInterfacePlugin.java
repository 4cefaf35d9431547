/*
 * Handles two WindVane bridge actions. "pop" asks the host activity to handle a back press or,
 * with no host, steps the web view back in its history. "setCustomPageTitle" sets the host
 * activity's title from the JSON params. Unknown actions return false here instead of reaching the
 * base plugin.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;

public class WebAppInterfacePlugin extends BaseWvPlugin {
    private static final String METHOD_POP = "pop";
    private static final String METHOD_SET_TITLE = "setCustomPageTitle";


    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        IWVWebView webView = getWebView(callback);
        Activity activity = getHost(callback);

        switch (action) {
            case METHOD_POP:
                if (activity != null) {
                    // The catch lets pop still reach callback.success when the back press throws
                    // on a finished activity.
                    try {
                        // 直接调用 activity 的退出
                        activity.onBackPressed();
                    } catch (IllegalStateException e) {
                        //Activity has been destoryed.
                    }
                } else {
                    // Without a host, a web view that is null, not alive or of another type makes
                    // pop return false without calling the callback.
                    if (isAlive(webView)) {
                        goBack(webView);
                    } else {
                        return false;
                    }
                }
                callback.success();

                return true;

            // setTitle answers the callback itself, so the action is always reported as handled.
            case METHOD_SET_TITLE:
                setTitle(params, callback);
                return true;
        }

        return false;
    }


    /**
     * Reports an error when params are not JSON, when the title is null or empty, or when no host
     * activity exists. It reports success only after the title is set.
     */
    private void setTitle(String params, WVCallBackContext callback) {
        JSONObject json = JSONUtil.parseSafe(params);
        if (json == null) {
            callback.error();
            return;
        }

        String title = json.getString("title");
        if (TextUtils.isEmpty(title)) {
            callback.error();
            return;
        }

        Activity host = getHost(callback);
        if (host != null) {
            host.setTitle(title);
            callback.success();
        } else {
            callback.error();
        }
    }

    /**
     * Only the two known web view types are stepped back, and any other implementation is ignored.
     * execute calls this only after isAlive, which already returns false for other types.
     */
    private void goBack(IWVWebView webView) {

        if (webView instanceof WVWebView) {
            ((WVWebView) webView).goBack();
        } else if (webView instanceof WVUCWebView) {
            ((WVUCWebView) webView).goBack();
        }
    }

    /**
     * The two web view types name their liveness check differently, so each is cast and asked
     * separately. A null web view or any other type counts as not alive.
     */
    private boolean isAlive(IWVWebView webView) {
        if (webView == null) {
            return false;
        }

        if (webView instanceof WVWebView) {
            return ((WVWebView) webView).isAlive();
        } else if (webView instanceof WVUCWebView) {
            return ((WVUCWebView) webView).isLive();
        } else {
            return false;
        }
    }
}
