// Stand-in for AliWeex's WXWindVaneWebView (com.alibaba.aliweex.adapter.module): lets WindVane
// plugins run inside a Weex page. It has no web page of its own: the context is the Weex
// instance's, JS objects are kept per name, and page-side calls (scripts, events, loading) go
// nowhere.
package com.alibaba.aliweex.adapter.module;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;
import android.webkit.ValueCallback;

import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

public class WXWindVaneWebView implements IWVWebView {
    private final WXSDKInstance mInstance;
    private final Map<String, Object> mJsObjects = new HashMap<>();
    private String mDataOnActive;
    private String mUserAgent = "";

    public WXWindVaneWebView(WXSDKInstance instance) {
        mInstance = instance;
    }

    @Override public void loadUrl(String url) { }
    @Override public void refresh() { }
    @Override public String getUrl() { return null; }
    @Override public void evaluateJavascript(String script) { }
    @Override public void evaluateJavascript(String script, ValueCallback<String> callback) { }
    @Override public boolean back() { return false; }
    @Override public void fireEvent(String event, String data) { }
    @Override public String getDataOnActive() { return mDataOnActive; }
    @Override public void setDataOnActive(String data) { mDataOnActive = data; }
    @Override public View getView() { return null; }
    @Override public void showLoadingView() { }
    @Override public void hideLoadingView() { }
    @Override public void clearCache() { }
    @Override public void addJsObject(String name, Object object) { mJsObjects.put(name, object); }
    @Override public Object getJsObject(String name) { return mJsObjects.get(name); }
    @Override public Context getContext() { return mInstance == null ? null : mInstance.getContext(); }
    @Override public Context _getContext() { return getContext(); }
    @Override public String getUserAgentString() { return mUserAgent; }
    @Override public void setUserAgentString(String userAgent) { mUserAgent = userAgent; }
    @Override public boolean _post(Runnable runnable) { return false; }
    @Override public int getPageLoadedCount() { return 0; }
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { }
}
