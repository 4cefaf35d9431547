/*
 * Immutable holder for a failed load's error code, description and URL, plus the web view that
 * reported it.
 */
package com.alibaba.mmc.windvane;

import android.taobao.windvane.webview.IWVWebView;

import java.lang.ref.WeakReference;

public class FailedH5Event {
    public final int errorCode;
    public final String description;
    public final String failingUrl;

    /**
     * Held weakly so the event does not keep the web view alive; get() may return null once the
     * view is collected.
     */
    public final WeakReference<IWVWebView> view;

    public FailedH5Event(IWVWebView view, int errorCode, String description, String failingUrl) {
        this.view = new WeakReference<IWVWebView>(view);
        this.errorCode = errorCode;
        this.description = description;
        this.failingUrl = failingUrl;
    }
}
