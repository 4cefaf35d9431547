// Stand-in for the UC WebView core's WebView (com.uc.webview.export). The UC core is a native engine
// that this build does not have: creating one fails as it does on a device where the core did not
// load, and the program's LstWebView then falls back to the system WebView.
package com.uc.webview.export;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {

    public static class HitTestResult {
        private int type;
        private String extra;

        public int getType() {
            return type;
        }

        public String getExtra() {
            return extra;
        }
    }

    public WebView(Context context) {
        super(context);
        throw new IllegalStateException("UC core is not loaded");
    }

    public WebSettings getSettings() {
        return null;
    }

    public View getCoreView() {
        return this;
    }

    public void loadUrl(String url) {
    }

    public void postUrl(String url, byte[] postData) {
    }

    public void reload() {
    }

    public String getUrl() {
        return null;
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
    }

    public void addJavascriptInterface(Object object, String name) {
    }

    public void removeJavascriptInterface(String name) {
    }

    public void setWebViewClient(WebViewClient client) {
    }

    public void setWebChromeClient(WebChromeClient client) {
    }

    public void setDownloadListener(DownloadListener listener) {
    }

    public HitTestResult getHitTestResult() {
        return null;
    }

    public boolean canGoBack() {
        return false;
    }

    public void goBack() {
    }

    public void clearHistory() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
    }
}
