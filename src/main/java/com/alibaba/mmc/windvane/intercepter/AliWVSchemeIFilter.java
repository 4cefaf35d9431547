/*
 * Hooks web view load errors and publishes each one on an event bus, so subscribers can react to a
 * failed page without being attached to the web view client. The nested event type holds the same
 * four error values, with the view kept only weakly.
 */
package com.alibaba.mmc.windvane.intercepter;

import android.taobao.windvane.service.WVWebViewClientFilter;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.wireless.easybus.EasyRxBus;

import java.lang.ref.WeakReference;

public class AliWVSchemeIFilter extends WVWebViewClientFilter {
    private static final String TAG = "windvane";

    @Override
    public void onReceivedError(IWVWebView view, int errorCode, String description, String failingUrl) {
        // Every error creates a fresh event and pushes it with onNext onto the bus obtained for
        // the windvane-package FailedH5Event class.
        EasyRxBus.getDefault().getBus(com.alibaba.mmc.windvane.FailedH5Event.class).onNext(new com.alibaba.mmc.windvane.FailedH5Event(view, errorCode, description, failingUrl));
    }


    public static class FailedH5Event {
        public final WeakReference<IWVWebView> view;
        public final int errorCode;
        public final String description;
        public final String failingUrl;

        public FailedH5Event(IWVWebView view, int errorCode, String description, String failingUrl) {
            // The view is held weakly so a queued event does not keep a closed page reachable;
            // readers must call view.get(), which can return null.
            this.view = new WeakReference<>(view);
            this.errorCode = errorCode;
            this.description = description;
            this.failingUrl = failingUrl;
        }
    }
}
