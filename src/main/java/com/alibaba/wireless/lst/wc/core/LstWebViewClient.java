/*
 * Gives page-load hooks (start, finish, error and URL override) that take an IWVWebView whichever
 * engine runs the page. getWebViewClient and getUcWebViewClient each build one WindVane client for
 * their engine on first use and cache it. Every override in those clients calls the WindVane
 * superclass first and then the hook here. Subclasses override the hooks; by default they do
 * nothing and never take over a URL.
 */
package com.alibaba.wireless.lst.wc.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebViewClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Page load callbacks of an LstWebView, the same for either engine: getWebViewClient and
 * getUcWebViewClient hand them to the engine's WindVane client, which runs its own work first.
 */
public class LstWebViewClient {
    protected final Context mContext;
    private WebViewClient mWebViewClient;
    private com.uc.webview.export.WebViewClient mUcWebViewClient;

    public LstWebViewClient(Context context) {
        mContext = context;
    }

    /**
     * Empty by default; it runs after WindVane's own onPageStarted.
     */
    public void onPageStarted(IWVWebView webView, String url, Bitmap favicon) {
    }

    public void onPageFinished(IWVWebView webView, String url) {
    }

    public void onReceivedError(IWVWebView webView, int errorCode, String description, String failingUrl) {
    }

    /** True keeps the URL from the web view. */
    public boolean shouldOverrideUrlLoading(IWVWebView webView, String url) {
        // False lets WindVane's decision stand unchanged.
        return false;
    }

    public WebViewClient getWebViewClient() {
        // Built once and cached, so the same client instance is handed to the engine on every
        // call.
        if (mWebViewClient == null) {
            mWebViewClient = new WVWebViewClient(mContext) {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // The hook runs after WindVane's handling, so it sees the page state that
                    // WindVane has already set up.
                    LstWebViewClient.this.onPageStarted((IWVWebView) view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    LstWebViewClient.this.onPageFinished((IWVWebView) view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // The error hook only observes; its outcome cannot change what WindVane
                    // already did.
                    LstWebViewClient.this.onReceivedError((IWVWebView) view, errorCode, description, failingUrl);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The OR short-circuits: when WindVane already takes the URL, the result is
                    // true and the hook is never called. The hook sees only the URLs that WindVane
                    // let through.
                    return super.shouldOverrideUrlLoading(view, url)
                            || LstWebViewClient.this.shouldOverrideUrlLoading((IWVWebView) view, url);
                }
            };
        }
        return mWebViewClient;
    }

    public com.uc.webview.export.WebViewClient getUcWebViewClient() {
        if (mUcWebViewClient == null) {
            // The UC client is cached separately, so one LstWebViewClient can serve both engines.
            mUcWebViewClient = new WVUCWebViewClient(mContext) {
                @Override
                public void onPageStarted(com.uc.webview.export.WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    LstWebViewClient.this.onPageStarted((IWVWebView) view, url, favicon);
                }

                @Override
                public void onPageFinished(com.uc.webview.export.WebView view, String url) {
                    super.onPageFinished(view, url);
                    LstWebViewClient.this.onPageFinished((IWVWebView) view, url);
                }

                @Override
                public void onReceivedError(com.uc.webview.export.WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    LstWebViewClient.this.onReceivedError((IWVWebView) view, errorCode, description, failingUrl);
                }

                @Override
                public boolean shouldOverrideUrlLoading(com.uc.webview.export.WebView view, String url) {
                    // Same short-circuit as the system engine: the hook runs only when WindVane
                    // returns false.
                    return super.shouldOverrideUrlLoading(view, url)
                            || LstWebViewClient.this.shouldOverrideUrlLoading((IWVWebView) view, url);
                }
            };
        }
        return mUcWebViewClient;
    }
}
