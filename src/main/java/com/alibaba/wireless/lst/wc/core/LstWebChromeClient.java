/*
 * Adapts the chrome callbacks of both the system engine and the UC engine to one set of
 * overridable hooks that take an IWVWebView. getWebChromeClient and getUcWebChromeClient each
 * build one WindVane chrome client on first use. It forwards progress, title and file chooser to
 * the hooks here, plus console messages for the system engine only. Both clients record each
 * prompt() bridge request by its token in mRequests before WindVane handles it, and popRequest
 * takes a request out when its answer arrives. onDestroy drops pending requests and cancels any
 * open file chooser.
 */
package com.alibaba.wireless.lst.wc.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Browser UI callbacks of an LstWebView, the same for either engine. It keeps the bridge calls that
 * pages make by prompt() until their answers (popRequest), and starts the file chooser from the
 * host activity under request code 8012, whose result LstWebView hands to mFilePathCallback.
 */
public class LstWebChromeClient {
    /**
     * Passed to startActivityForResult below. The host activity's result under this code carries
     * the chosen files.
     */
    static final int REQUEST_FILE_CHOOSER = 8012;

    protected final Context mContext;
    /**
     * Public so the code that receives the activity result can deliver the files and clear it. At
     * most one chooser is pending at a time.
     */
    public ValueCallback<Uri[]> mFilePathCallback;
    /**
     * ConcurrentHashMap rejects null keys, which is why keepRequest checks the token and
     * popRequest checks the id.
     */
    private final Map<String, WVMethodContext> mRequests = new ConcurrentHashMap<>();
    private WebChromeClient mWebChromeClient;
    private com.uc.webview.export.WebChromeClient mUcWebChromeClient;

    public LstWebChromeClient(Context context) {
        mContext = context;
    }

    public void onProgressChanged(IWVWebView webView, int newProgress) {
    }

    public void onReceivedTitle(IWVWebView webView, String title) {
    }

    /**
     * False leaves the message to the engine's default handling.
     */
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    public boolean onShowFileChooser(IWVWebView webView, ValueCallback<Uri[]> filePathCallback, LstFileChooserParams params) {
        // A chooser can only be started for a result from an Activity. Returning false tells the
        // engine that no chooser was shown.
        if (!(mContext instanceof Activity)) {
            return false;
        }
        // An earlier chooser that is still pending gets null first, so its page is not left
        // waiting for files forever.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        try {
            ((Activity) mContext).startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
            return true;
        } catch (ActivityNotFoundException e) {
            // No app handles the intent, so the callback is dropped and is never called later by
            // this class.
            mFilePathCallback = null;
            return false;
        }
    }

    /** The prompt() call answered under this id, once; null when none is pending. */
    public WVMethodContext popRequest(String id) {
        // remove makes each answer one-shot: a second pop with the same id gives null.
        return id == null ? null : mRequests.remove(id);
    }

    public void onDestroy() {
        // Pending requests are dropped unanswered, and an open chooser is cancelled with null.
        mRequests.clear();
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }

    private void keepRequest(IWVWebView webView, String message) {
        // Requests that WindVane cannot parse, or that carry no token, are not stored.
        WVCallMethodContext request = WVJsBridge.parseRequest(webView, message);
        if (request != null && request.token != null) {
            mRequests.put(request.token, new WVMethodContext(request.objectName, request.methodName, request.params));
        }
    }

    public WebChromeClient getWebChromeClient() {
        // Built once per instance and reused, so repeated calls return the same client.
        if (mWebChromeClient == null) {
            mWebChromeClient = new WVWebChromeClient(mContext) {
                @Override
                public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                    // Stored before super hands the message to WindVane, so the request is already
                    // in the map when its answer can arrive. The cast assumes the view implements
                    // IWVWebView.
                    keepRequest((IWVWebView) view, message);
                    return super.onJsPrompt(view, url, message, defaultValue, result);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // WindVane's own handling runs before the hook.
                    super.onProgressChanged(view, newProgress);
                    LstWebChromeClient.this.onProgressChanged((IWVWebView) view, newProgress);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    LstWebChromeClient.this.onReceivedTitle((IWVWebView) view, title);
                }

                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    // Skips super; the hook's return value alone decides.
                    return LstWebChromeClient.this.onConsoleMessage(consoleMessage);
                }

                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    // The system parameters are wrapped so both engines give the hook the same
                    // type.
                    return LstWebChromeClient.this.onShowFileChooser((IWVWebView) webView, filePathCallback, new LstFileChooserParams(fileChooserParams));
                }
            };
        }
        return mWebChromeClient;
    }

    public com.uc.webview.export.WebChromeClient getUcWebChromeClient() {
        if (mUcWebChromeClient == null) {
            mUcWebChromeClient = new WVUCWebChromeClient(mContext) {
                @Override
                public boolean onJsPrompt(com.uc.webview.export.WebView view, String url, String message, String defaultValue, com.uc.webview.export.JsPromptResult result) {
                    // Same ordering as the system engine: keep the request first, then let
                    // WindVane handle it.
                    keepRequest((IWVWebView) view, message);
                    return super.onJsPrompt(view, url, message, defaultValue, result);
                }

                @Override
                public void onProgressChanged(com.uc.webview.export.WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    LstWebChromeClient.this.onProgressChanged((IWVWebView) view, newProgress);
                }

                @Override
                public void onReceivedTitle(com.uc.webview.export.WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    LstWebChromeClient.this.onReceivedTitle((IWVWebView) view, title);
                }

                @Override
                public boolean onShowFileChooser(com.uc.webview.export.WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    // UC's parameters are wrapped the same way as the system engine's.
                    return LstWebChromeClient.this.onShowFileChooser((IWVWebView) webView, filePathCallback, new LstFileChooserParams(fileChooserParams));
                }
            };
        }
        return mUcWebChromeClient;
    }
}
