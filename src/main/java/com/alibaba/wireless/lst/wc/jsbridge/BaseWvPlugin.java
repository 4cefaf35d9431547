/*
 * Lets a WindVane bridge plugin take some actions itself and hand the rest to an optional inner
 * plugin, the proxy. The proxy gets the same context and web view as this plugin, whichever of
 * initialize and setProxy runs first. It also receives the lifecycle and activity-result callbacks
 * this plugin gets. The protected getters resolve a call's web view, context and activity from its
 * callback, falling back to what the plugin was initialized with, and fetch the host handlers from
 * the WebContainer singleton.
 */
package com.alibaba.wireless.lst.wc.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;
import android.view.ViewParent;

import com.alibaba.wireless.lst.wc.WebContainer;
import com.alibaba.wireless.lst.wc.core.LstWebView;
import com.alibaba.wireless.lst.wc.handler.IAccountHandler;
import com.alibaba.wireless.lst.wc.handler.IAliPayHandler;
import com.alibaba.wireless.lst.wc.handler.IBadgeHandler;
import com.alibaba.wireless.lst.wc.handler.IBaseHandler;
import com.alibaba.wireless.lst.wc.handler.IShareHandler;
import com.alibaba.wireless.lst.wc.handler.IStorageHandler;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;

/**
 * The base of the app's bridge plugins: the web view, context and host activity of a call, the host
 * app's handlers (WebContainer), and an optional WindVane plugin (the proxy) that takes the calls
 * and results the subclass leaves to it.
 */
public abstract class BaseWvPlugin<T extends WVApiPlugin> extends WVApiPlugin {
    private T mProxy;

    protected void setProxy(T proxy) {
        mProxy = proxy;
        // Initializes a proxy that is set after this plugin was initialized. If initialize comes
        // later, it does the work instead, so the proxy is set up either way.
        if (mProxy != null && (mContext != null || mWebView != null)) {
            mProxy.initialize(mContext, mWebView);
        }
    }

    @Override
    public void initialize(Context context, IWVWebView webView) {
        super.initialize(context, webView);
        if (mProxy != null) {
            mProxy.initialize(context, webView);
        }
    }

    /** Without a proxy, an action the subclass does not take is unknown. */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // Subclasses that take some actions can return this super call for the rest, so any action
        // they leave reaches the proxy.
        return mProxy != null && mProxy.executeSafe(action, params, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (mProxy != null) {
            mProxy.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onPause() {
        if (mProxy != null) {
            mProxy.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mProxy != null) {
            mProxy.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // This plugin's own teardown runs first, then the proxy's.
        super.onDestroy();
        if (mProxy != null) {
            mProxy.onDestroy();
        }
    }

    /** The calling web view, else the one the plugin was made for. */
    protected IWVWebView getWebView(WVCallBackContext callback) {
        IWVWebView webView = callback == null ? null : callback.getWebview();
        return webView != null ? webView : mWebView;
    }

    protected Context getContext(WVCallBackContext callback) {
        IWVWebView webView = getWebView(callback);
        // Falls back to the plugin's context when there is no web view or the web view has no
        // context.
        return webView != null && webView.getContext() != null ? webView.getContext() : mContext;
    }

    protected Activity getHost(WVCallBackContext callback) {
        Activity host = WindvaneUtil.getHost(getWebView(callback));
        // When the web view yields no activity, the plugin's own context is used only if it is an
        // Activity; otherwise the result is null.
        return host != null ? host : (mContext instanceof Activity ? (Activity) mContext : null);
    }

    /** The LstWebView around the calling web view's core, or null. */
    protected LstWebView getLstWebView(WVCallBackContext callback) {
        IWVWebView webView = getWebView(callback);
        if (webView instanceof LstWebView) {
            return (LstWebView) webView;
        }
        // For a web view that is only the inner core, walks up the view tree. The loop stops at
        // the first LstWebView or at the top, where parent is null, so the cast yields null when
        // none is found.
        ViewParent parent = webView == null ? null : ((View) webView.getView()).getParent();
        while (parent != null && !(parent instanceof LstWebView)) {
            parent = parent.getParent();
        }
        return (LstWebView) parent;
    }

    /**
     * The callback is ignored here. Each handler getter returns the app-wide handler from
     * WebContainer, and a subclass may override a getter to choose per call.
     */
    protected IBaseHandler getBaseHandler(WVCallBackContext callback) {
        return WebContainer.get().getBaseHandler();
    }

    protected IAccountHandler getAccountHandler(WVCallBackContext callback) {
        return WebContainer.get().getAccountHandler();
    }

    protected IAliPayHandler getAliPayHandler(WVCallBackContext callback) {
        return WebContainer.get().getAliPayHandler();
    }

    protected IShareHandler getShareHandler(WVCallBackContext callback) {
        return WebContainer.get().getShareHandler();
    }

    protected IStorageHandler getStorageHandler(WVCallBackContext callback) {
        return WebContainer.get().getStorageHandler();
    }

    protected IBadgeHandler getBadgeHandler(WVCallBackContext callback) {
        return WebContainer.get().getBadgeHandler();
    }
}
