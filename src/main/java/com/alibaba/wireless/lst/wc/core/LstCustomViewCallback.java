/*
 * Lets shared code report that a custom view was hidden without knowing which engine, the system
 * WebChromeClient or the UC one, supplied the callback. Each constructor keeps its argument in one
 * field and sets the other to null. onCustomViewHidden calls whichever field is set, and the two
 * converters wrap this object as either engine's callback type, routing back through it.
 */
package com.alibaba.wireless.lst.wc.core;

import android.webkit.WebChromeClient;

public class LstCustomViewCallback {

    private final WebChromeClient.CustomViewCallback mCustomViewCallback;
    private final com.uc.webview.export.WebChromeClient.CustomViewCallback mUcCustomViewCallback;

    LstCustomViewCallback(com.uc.webview.export.WebChromeClient.CustomViewCallback callback) {
        this.mUcCustomViewCallback = callback;
        this.mCustomViewCallback = null;
    }

    LstCustomViewCallback(WebChromeClient.CustomViewCallback callback) {
        this.mCustomViewCallback = callback;
        this.mUcCustomViewCallback = null;
    }

    public void onCustomViewHidden() {
        if (mUcCustomViewCallback != null) {
            mUcCustomViewCallback.onCustomViewHidden();
        } else {
            mCustomViewCallback.onCustomViewHidden();
        }
    }

    /**
     * Lets a callback received from one engine be handed to an API of the other.
     */
    com.uc.webview.export.WebChromeClient.CustomViewCallback toUcCustomViewCallback() {
        return new com.uc.webview.export.WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                LstCustomViewCallback.this.onCustomViewHidden();
            }
        };
    }

    WebChromeClient.CustomViewCallback toCustomViewCallback() {
        return new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                LstCustomViewCallback.this.onCustomViewHidden();
            }
        };
    }
}
