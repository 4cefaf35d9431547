package com.alibaba.wireless.lst.wc.core;

/**
 * What a long press hit in the page, from either engine; types are the platform's
 * WebView.HitTestResult constants.
 */
public class LstHitTestResult {
    private final int type;
    private final String extra;

    private LstHitTestResult(int type, String extra) {
        this.type = type;
        this.extra = extra;
    }

    static LstHitTestResult fromAndroidHitTestResult(android.webkit.WebView.HitTestResult result) {
        return result == null ? null : new LstHitTestResult(result.getType(), result.getExtra());
    }

    static LstHitTestResult fromUcHitTestResult(com.uc.webview.export.WebView.HitTestResult result) {
        return result == null ? null : new LstHitTestResult(result.getType(), result.getExtra());
    }

    public int getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }
}
