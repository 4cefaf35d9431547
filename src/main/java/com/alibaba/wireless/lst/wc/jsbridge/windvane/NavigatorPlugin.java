/*
 * Maps page navigation requests onto the hosting WindVane web view, its host Activity and an
 * optional IBaseHandler. reload, load and back act on the web view, while open and clearHistory go
 * through the handler. Params must parse as a JSON object for every action, even those that read
 * no keys. Web view operations use helpers that cast to the two known web view classes, and any
 * other implementation counts as not alive, so actions that need it return false.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.handler.IBaseHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;

public class NavigatorPlugin extends BaseWvPlugin {

    private static final String METHOD_LOAD = "load";
    private static final String METHOD_BACK = "back";
    private static final String METHOD_OPEN = "open";
    private static final String METHOD_CLEAR_HISTORY = "clearHistory";
    private static final String METHOD_RELOAD = "reload";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callBackContext) {
        JSONObject jsonObject = JSONUtil.parseSafe(params);
        if (jsonObject == null) {
            return false;
        }
        IWVWebView webView = getWebView(callBackContext);
        Activity host = getHost(callBackContext);
        Context context = getContext(callBackContext);
        IBaseHandler baseHandler = getBaseHandler(callBackContext);
        switch (action) {

            case METHOD_RELOAD:
                // A dead or unknown web view makes the action unhandled rather than an error.
                if (!isAlive(webView)) return false;
                webView.refresh();
                callBackContext.success();
                return true;
            case METHOD_BACK:
                // The host's back handling is preferred; only without a host does it fall back to
                // the web view's own history.
                if (host != null) {
                    try {
                        host.onBackPressed();
                    } catch (IllegalStateException e) {
                        // ignored, still reported as success
                    }
                } else {
                    if (!isAlive(webView)) return false;
                    goBack(webView);
                }
                callBackContext.success();
                return true;
            case METHOD_LOAD:
                // h5调用的时候，回头通过被webview打开的挡板逻辑自己处理
                if (!isAlive(webView)) return false;
                String url = jsonObject.getString("url");
                // The handler gets first refusal: when it intercepts the URL the page is not
                // loaded, yet success is still reported.
                if (baseHandler == null || !baseHandler.shouldInterceptWebViewUrl(webView, url)) {
                    webView.loadUrl(url);
                }
                callBackContext.success();
                return true;
            case METHOD_OPEN:
                if (baseHandler == null) {
                    return false;
                }
                String url2 = jsonObject.getString("url");
                baseHandler.open(context, webView, url2, null, -1);

                callBackContext.success();
                return true;
            case METHOD_CLEAR_HISTORY:
                if (baseHandler != null) {
                    // index and len go to the handler, with -1 as the fallback value given to
                    // getInt. The web view's history is then cleared whether or not a handler
                    // exists.
                    baseHandler.clearActivityStack(host, JSONUtil.getInt(jsonObject, "index", -1), JSONUtil.getInt(jsonObject, "len", -1));
                }
                if (isAlive(webView)) {
                    clearHistory(webView);
                }
                callBackContext.success();
                return true;
            default:
                return false;
        }
    }

    private void clearHistory(IWVWebView webView) {
        if (webView instanceof WVWebView) {
            ((WVWebView) webView).clearHistory();
        } else if (webView instanceof WVUCWebView) {
            ((WVUCWebView) webView).clearHistory();
        }
    }

    private void goBack(IWVWebView webView) {
        if (webView instanceof WVWebView) {
            ((WVWebView) webView).goBack();
        } else if (webView instanceof WVUCWebView) {
            ((WVUCWebView) webView).goBack();
        }
    }

    /**
     * WVWebView and WVUCWebView expose liveness under different method names, isAlive and isLive;
     * null or any other type counts as not alive.
     */
    private boolean isAlive(IWVWebView webView) {
        if (webView == null) {
            return false;
        }
        if (webView instanceof WVWebView) {
            return ((WVWebView) webView).isAlive();
        } else if (webView instanceof WVUCWebView) {
            return ((WVUCWebView) webView).isLive();
        }
        return false;
    }
}
