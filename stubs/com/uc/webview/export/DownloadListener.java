// Stand-in for the UC WebView core's DownloadListener (com.uc.webview.export). The UC core does not
// load in this build (see WebView).
package com.uc.webview.export;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
