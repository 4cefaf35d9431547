// Stand-in for the UC WebView core's WebViewClient (com.uc.webview.export): page load callbacks of
// the UC engine. The UC core does not load in this build (see WebView).
package com.uc.webview.export;

import android.graphics.Bitmap;

public class WebViewClient {
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
