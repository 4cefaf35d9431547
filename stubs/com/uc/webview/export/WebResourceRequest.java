// Stand-in for the UC WebView core's WebResourceRequest (com.uc.webview.export): a resource request
// of the UC engine. The UC core does not load in this build (see WebView).
package com.uc.webview.export;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class WebResourceRequest {
    private final String method;
    private final Map<String, String> headers;
    private final Uri url;
    private final boolean hasGesture;
    private final boolean forMainFrame;

    public WebResourceRequest(String method, HashMap<String, String> headers, Uri url, boolean hasGesture, boolean forMainFrame) {
        this.method = method;
        this.headers = headers;
        this.url = url;
        this.hasGesture = hasGesture;
        this.forMainFrame = forMainFrame;
    }

    public Uri getUrl() {
        return url;
    }

    public boolean isForMainFrame() {
        return forMainFrame;
    }

    public boolean hasGesture() {
        return hasGesture;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getRequestHeaders() {
        return headers;
    }
}
