package com.alibaba.wireless.lst.wc.handler;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

/**
 * What the host app does for the web container: open pages, scan, pick images, manage its
 * activities.
 */
public interface IBaseHandler {
    /**
     * Opens url from a page; open is how (null for the default), and requestCode is -1 when no
     * result is wanted.
     */
    void open(Context context, IWVWebView webView, String url, String open, int requestCode);

    void openMainActivity(Context context);

    /** True when the host takes the URL, so the web view must not load it. */
    boolean shouldInterceptWebViewUrl(IWVWebView webView, String url);

    /** The code comes back as Intent.EXTRA_TEXT of the result. */
    void startScan(Activity activity, int requestCode);

    void startScanForResult(Activity activity, String action, int requestCode);

    /** Finishes len activities below the top one, starting index activities down; -1 for defaults. */
    void clearActivityStack(Activity activity, int index, int len);

    void pickImage(Activity activity, int maxCount, int requestCode);
}
