/*
 * Lets a web page show or hide the web view's native loading view with the show and hide actions.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

public class LoadingPlugin extends BaseWvPlugin {
    private static final String METHOD_SHOW = "show";
    private static final String METHOD_HIDE = "hide";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackCtx) {
        IWVWebView webView = getWebView(callbackCtx);
        // Without a web view the call is unhandled for every action, including unknown ones.
        if (webView == null) return false;
        switch (action) {
            case METHOD_SHOW:
                webView.showLoadingView();
                return true;
            case METHOD_HIDE:
                webView.hideLoadingView();
                return true;
        }
        return false;
    }
}
