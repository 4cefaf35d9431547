package com.alibaba.wireless.lst.wc.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.wireless.lst.wc.WebContainer;
import com.alibaba.wireless.lst.wc.handler.IAccountHandler;
import com.alibaba.wireless.lst.wc.handler.IBaseHandler;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;

/**
 * A named object of the page's "ali1688" bridge (LstJsBridgeDispatcher). onCall runs on the page's
 * JS thread and returns the call's result, or null for none; work on views goes through post().
 */
public abstract class BaseSubscriber {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected IWVWebView mWebView;

    void attach(IWVWebView webView) {
        mWebView = webView;
    }

    public abstract JsBridgeResult onCall(String method, String... params);

    public Context getContext() {
        return mWebView.getContext();
    }

    public Activity getHost() {
        return WindvaneUtil.getHost(mWebView);
    }

    public IBaseHandler getBaseHandler() {
        return WebContainer.get().getBaseHandler();
    }

    public IAccountHandler getAccountHandlerr() {
        return WebContainer.get().getAccountHandler();
    }

    /** Runs on the main thread. */
    public void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }
}
