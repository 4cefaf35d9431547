package com.alibaba.wireless.lst.wc.core;

/**
 * What a long press hit in the page, from either engine; types are the platform's
 * WebView.HitTestResult constants.
 */
public class LstHitTestResult {
    private final int type;

    private LstHitTestResult(int type) {
        this.type = type;
    }

    static LstHitTestResult fromAndroidHitTestResult(android.webkit.WebView.HitTestResult result) {
        return result == null ? null : new LstHitTestResult(result.getType());
    }

    static LstHitTestResult fromUcHitTestResult(com.uc.webview.export.WebView.HitTestResult result) {
        return result == null ? null : new LstHitTestResult(result.getType());
    }

    public int getType() {
        return type;
    }
}
