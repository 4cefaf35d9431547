// Stand-in for WindVane's WVApiPlugin: the base of every JS-bridge plugin. WVPluginManager creates a
// plugin for a web view, initialize() hands it the context and web view, and WVJsBridge calls
// execute(action, params, callback) for each call a page makes to the plugin's name.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;

public abstract class WVApiPlugin {
    protected Context mContext;
    protected IWVWebView mWebView;
    /** False once the web view that owns the plugin is destroyed. */
    public boolean isAlive = true;

    public void initialize(Context context, IWVWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    /** Returns false when the plugin has no such action; the bridge then answers the page with an error. */
    protected abstract boolean execute(String action, String params, WVCallBackContext callback);

    /** execute() for callers outside WindVane, such as a plugin that hands calls on to another. */
    public boolean executeSafe(String action, String params, WVCallBackContext callback) {
        return execute(action, params, callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        isAlive = false;
    }
}
