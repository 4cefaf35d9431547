package com.alibaba.wireless.lst.wc.core;

import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.IWVWebView;
import android.webkit.JavascriptInterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The "__windvane__" object of a page: takes the page's bridge requests
 * ("hybrid://Name:token/action?params"), keeps each until its answer (popRequest) and hands it to
 * WindVane's bridge for the web view.
 */
public class WVBridgeEngineDelegate {
    private final IWVWebView mWebView;
    private final Map<String, WVMethodContext> mRequests = new ConcurrentHashMap<>();
    private volatile boolean mDestroyed;

    public WVBridgeEngineDelegate(IWVWebView webView) {
        mWebView = webView;
    }

    /** Called by the page, on the web view's JS thread. */
    @JavascriptInterface
    public void call(String request) {
        if (mDestroyed) {
            return;
        }
        WVCallMethodContext context = WVJsBridge.parseRequest(mWebView, request);
        if (context == null) {
            return;
        }
        if (context.token != null) {
            mRequests.put(context.token, new WVMethodContext(context.objectName, context.methodName, context.params));
        }
        WVJsBridge.getInstance().callMethod(context);
    }

    /** The call answered under this id, once; null when none is pending. */
    public WVMethodContext popRequest(String id) {
        return id == null ? null : mRequests.remove(id);
    }

    public void onDestroy() {
        mDestroyed = true;
        mRequests.clear();
    }
}
