package com.alibaba.wireless.lst.wc.core;

/**
 * The engine behind an LstWebView. The ordinal is what the webview_type attribute and the
 * "WebKitType" intent extra hold.
 */
public enum WebKitType {
    UC,
    SYSTEM
}
