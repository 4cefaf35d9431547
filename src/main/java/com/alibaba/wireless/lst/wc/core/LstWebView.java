/*
 * Hosts one WindVane web view inside a FrameLayout, built on the UC core or the system WebView,
 * and falls back to the system view when building the UC view throws. Most IWVWebView calls go
 * straight to mWebView; engine-specific calls pick WVWebView or WVUCWebView with instanceof checks
 * and do nothing, log or throw when neither matches. init() applies settings, chooses a download
 * listener and registers two JavaScript bridge objects and a chrome client. Each engine subclass
 * also passes every evaluated script to onJavascriptEvaluate, which matches bridge callbacks to
 * pending requests and reports them. Keys registered through registerKeyEvent are turned into
 * JavaScript notifications.
 */
package com.alibaba.wireless.lst.wc.core;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Environment;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVUIModel;
import android.taobao.windvane.webview.WVWebView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.wireless.lst.platform.core.utils.ContextUtil;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.wc.LstUcHaSwitch;
import com.alibaba.wireless.lst.wc.R;
import com.alibaba.wireless.lst.wc.WebContainer;
import com.alibaba.wireless.lst.wc.handler.IRegisterKeyEventHandler;
import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;
import com.alibaba.wireless.lst.wc.jsbridge.LstJsBridgeDispatcher;
import com.alibaba.wireless.lst.wc.utils.AlbumUtil;
import com.alibaba.wireless.lst.wc.utils.DownloadUtil;
import com.alibaba.wireless.lst.wc.utils.ToastUtil;
import com.alibaba.wireless.lst.wc.utils.UTUtil;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.extension.UCCore;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Acts as the IWVWebView seen by callers, while the real engine is the single child view held in
 * mWebView.
 */
public class LstWebView extends FrameLayout implements IWVWebView, IRegisterKeyEventHandler {
    private static final String TAG = "LstWebView";

    public static final String PAGE_NAME = "Page_LST_WEBVIEW";
    /**
     * The four prefixes mark scripts that answer bridge calls; onJavascriptEvaluate ignores any
     * other script. None of them contains a comma or an opening parenthesis, so the parser's first
     * "(" and first "," come after the prefix.
     */
    private static final String SUCCESS_CALLBACK_PREFIX = "javascript:window.__windvane__&&window.__windvane__.onSuccess&&window.__windvane__.onSuccess";
    private static final String SUCCESS_CALLBACK_PREFIX1 = "javascript:window.WindVane&&window.WindVane.onSuccess";
    private static final String FAILURE_CALLBACK_PREFIX = "javascript:window.__windvane__&&window.__windvane__.onFailure&&window.__windvane__.onFailure";
    private static final String FAILURE_CALLBACK_PREFIX1 = "javascript:window.WindVane&&window.WindVane.onFailure";

    /**
     * Built with this host, so bridge calls made from the page through the "ali1688" name act on
     * this view.
     */
    private final LstJsBridgeDispatcher mLstJsBridgeDispatcher = new LstJsBridgeDispatcher(this);
    /**
     * Set once in initWebView before init() runs; every instanceof branch in this class depends on
     * its concrete type.
     */
    private IWVWebView mWebView;
    /**
     * The last client given to setWebChromeClient, which may be null. It supplies the pending
     * file-chooser callback and a second source of pending bridge requests.
     */
    private LstWebChromeClient mChromeClient;
    /**
     * Exposed to the page as "__windvane__" and searched first when a callback id is matched.
     */
    private WVBridgeEngineDelegate mWVBridgeEngineDelegate;
    /**
     * Holds the background base64 image downloads; destroy() unsubscribes it and cancels any
     * download still running.
     */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();
    /**
     * Maps a key code to the JavaScript event name that is posted when that key is released.
     */
    private SparseArray<String> mKeyEventToInterceptMap = new SparseArray<>();
    private ILogger logger;
    /**
     * Lets onResume tell a return from pause apart from the first resume.
     */
    private boolean paused;

    public LstWebView(Context context) {
        this(context, (AttributeSet) null);
    }

    public LstWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LstWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // May be null, so each use checks it first.
        logger = (ILogger)ServiceProxyFactory.getProxy().getService("common_logger");
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LstWebView, defStyleAttr, defStyleAttr);
        // With no attribute set, the UC engine is the default.
        int type = typedArray.getInt(R.styleable.LstWebView_webview_type, WebKitType.UC.ordinal());
        typedArray.recycle();

        // The stored integer is used as an ordinal, so it must lie within WebKitType's range.
        WebKitType webKitType = WebKitType.values()[type];
        initWebView(context, webKitType);
    }

    /**
     * Used from code. It skips the styled attributes and uses the type it is given.
     */
    public LstWebView(Context context, WebKitType webKitType) {
        super(context, null);
        initWebView(context, webKitType);
    }

    private void initWebView(Context context, WebKitType webKitType) {
        switch (webKitType) {
            case UC:
                try {
                    // The anonymous subclass hands the script to the engine first, then inspects
                    // it for bridge callbacks. The other two subclasses below do the same.
                    mWebView = new WVUCWebView(context) {
                        @Override
                        public void evaluateJavascript(String script) {
                            super.evaluateJavascript(script);
                            onJavascriptEvaluate(script);
                        }
                    };
                    LstTracker.newCustomEvent(PAGE_NAME).control("init_uc_core").property("success", "true").send();
                } catch (Exception e) {
                    if (logger != null) {
                        logger.logd(TAG, "init uc core error, downgrade to system webkit");
                    }
                    LstTracker.newCustomEvent(PAGE_NAME).control("init_uc_core_error").property("success", "false").property("trace", Log.getStackTraceString(e)).send();
                    // fallback to system webkit
                    mWebView = new WVWebView(context) {
                        @Override
                        public void evaluateJavascript(String script) {
                            super.evaluateJavascript(script);
                            onJavascriptEvaluate(script);
                        }
                    };
                    LstTracker.newCustomEvent(PAGE_NAME).control("init_system_core").property("success", "true").send();
                }
                break;
            case SYSTEM:
                mWebView = new WVWebView(context) {
                    @Override
                    public void evaluateJavascript(String script) {
                        super.evaluateJavascript(script);
                        onJavascriptEvaluate(script);
                    }
                };
                LstTracker.newCustomEvent(PAGE_NAME).control("init_system_core").property("success", "true").send();
                break;
        }
        // The engine view fills this layout. init() runs afterwards because it needs mWebView to
        // dispatch on the engine type.
        addView((View) mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        init();
    }

    private void init() {
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A null hit result consumes the long click. The type codes listed return false so
                // the event is not consumed; any other type consumes it.
                LstHitTestResult hitTest = getHitTestResult();
                if (hitTest == null) {
                    return true;
                } else if (hitTest.getType() == 9 ||
                    hitTest.getType() == 4 ||
                    hitTest.getType() == 3 ||
                    hitTest.getType() == 2 ||
                    hitTest.getType() == 0) {
                    return false;
                }
                return true;
            }
        });

        // Sent only in debug builds and only when the UC engine is in use.
        if (ContextUtil.isDebug(getContext()) && mWebView instanceof WVUCWebView) {
            UCCore.notifyCoreEvent(100, Boolean.TRUE);
        }

        // 防安全漏洞：禁用file协议下获取其他文件内容等
        LstWebSettings settings = getWebSettings();
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        // The settings object is a new wrapper for each getWebSettings call, and each setter
        // writes through to the engine settings.
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setBlockNetworkImage(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true); // 自适应宽度
        addAplusSettings();


        // The low-priority bid is applied only when the switch reports it is enabled.
        if (LstUcHaSwitch.provide().isUcHaEnable()) {
            settings.setLowPriWpkBid(LstUcHaSwitch.provide().getLowPriWpkBid());
        }
        // The scroll bar calls go to the inner view that draws the content. For UC that is not the
        // same object as mWebView.
        getCoreView().setVerticalScrollBarEnabled(false);
        getCoreView().setHorizontalScrollBarEnabled(false);
        getCoreView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Listener choice in order: a host context that implements DownloadListener itself, then
        // the container-wide listener, then the built-in handler below.
        if (getContext() instanceof DownloadListener) {
            setDownloadListener((DownloadListener) getContext());
        } else {
            DownloadListener downloadListener = WebContainer.get().getDownloadListener();
            if (downloadListener != null) {
                setDownloadListener(downloadListener);
            } else {
                setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                        ToastUtil.show(R.string.toast_start_download);
                        // An inline data:image URL has nothing to fetch. On the io scheduler, a
                        // new image file is created and the base64 payload is decoded into it; a
                        // failure in either step shows the error toast.
                        if (url != null && url.startsWith("data:image")) {
                            compositeSubscription.add(Observable
                                    .fromCallable(new Callable<String>() {
                                        @Override
                                        public String call() throws Exception {
                                            return AlbumUtil.createImageFile().getPath();
                                        }
                                    })
                                    .flatMap(new Func1<String, Observable<?>>() {
                                        @Override
                                        public Observable<?> call(String path) {
                                            return DownloadUtil.downloadBase64(url, path);
                                        }
                                    })
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new Action1<Object>() {
                                        @Override
                                        public void call(Object o) {
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            ToastUtil.show(R.string.toast_download_error);
                                        }
                                    }));
                        } else {
                            // Any other URL is queued with the system DownloadManager and saved in
                            // the app's external Downloads folder under the URL's last path
                            // segment; for example, ".../files/a.pdf" is saved as "a.pdf". Any
                            // exception during parsing or queueing shows the error toast.
                            try {
                                {
                                    DownloadManager manager = (DownloadManager)getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                                    Uri uri = Uri.parse(url);
                                    manager.enqueue(new DownloadManager.Request(uri)
                                            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                                            .setVisibleInDownloadsUi(true)
                                            .setDestinationInExternalFilesDir(getContext(), Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment()));
                                }
                            } catch (Exception e) {
                                ToastUtil.show(R.string.toast_download_error);
                            }
                        }
                        // The host activity is finished as soon as the download is started,
                        // without waiting for the asynchronous base64 path.
                        if (getContext() instanceof Activity) {
                            ((Activity) getContext()).finish();
                        }
                    }
                });
            }
        }
        // The delegate wraps the engine, so it can only be built once mWebView exists. It must
        // exist before the interface is registered and before any callback script is parsed.
        mWVBridgeEngineDelegate = new WVBridgeEngineDelegate(mWebView);
        addJavascriptInterface(mLstJsBridgeDispatcher, "ali1688");
        addJavascriptInterface(mWVBridgeEngineDelegate, "__windvane__");
        // Installs the engine-specific client and also stores it in mChromeClient, which destroy()
        // and onActivityResult depend on.
        setWebChromeClient(new LstWebChromeClient(getContext()));
    }

    /**
     * Appends the UT4Aplus marker to the user agent only when it is not already present, so
     * repeated calls leave one copy. For example, "X" becomes "X,UT4Aplus/0.2.29". Any exception
     * is sent to the tracker rather than thrown.
     */
    public void addAplusSettings() {
        try {
            LstWebSettings webSettings = getWebSettings();
            if (webSettings != null) {
                String userAgentString = webSettings.getUserAgentString();
                if (userAgentString != null && !userAgentString.contains("UT4Aplus")) {
                    webSettings.setUserAgentString(userAgentString + ",UT4Aplus/0.2.29" );
                }
            }
        } catch (Exception e) {
            LstTracker.newCustomEvent("Winvane")
                    .arg1("addAplusSettings_Error")
                    .property("stacktrace", Log.getStackTraceString(e))
                    .send();
        }
    }

    /**
     * Gives callers the engine object itself, without this wrapper's key interception.
     */
    public IWVWebView getCoreWebView() {
        return mWebView;
    }

    @Override
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    /**
     * Does nothing quietly when the engine is neither known type.
     */
    public void reload() {
        if (mWebView instanceof WVWebView) {
            ((WVWebView)mWebView).reload();
        } else if (mWebView instanceof WVUCWebView) {
            ((WVUCWebView)mWebView).reload();
        }
    }

    /**
     * Throws NullPointerException when the engine is neither known type, as the other getters
     * below do.
     */
    public WVUIModel getWVUIModel() {
        if (mWebView instanceof WVWebView) {
            return ((WVWebView)mWebView).getWvUIModel();
        } else if (mWebView instanceof WVUCWebView) {
            return ((WVUCWebView)mWebView).getWvUIModel();
        } else {
            throw new NullPointerException();
        }
    }

    public boolean isAlive() {
        if (mWebView instanceof WVWebView) {
            return ((WVWebView)mWebView).isAlive();
        } else if (mWebView instanceof WVUCWebView) {
            // The UC engine's liveness method has a different name from the system one.
            return ((WVUCWebView)mWebView).isLive();
        } else {
            throw new NullPointerException();
        }
    }

    public void postUrl(String url, byte[] data) {
        if (mWebView instanceof WVWebView) {
            ((WVWebView)mWebView).postUrl(url, data);
        } else if (mWebView instanceof WVUCWebView) {
            ((WVUCWebView)mWebView).postUrl(url, data);
        } else {
            // For an unknown engine the post is dropped. Only a log entry with a fresh exception
            // trace records it.
            if (logger != null) {
                logger.loge(TAG, "failed to post data", new RuntimeException());
            }
        }
    }

    /**
     * This method and the interface methods below it forward unchanged to the engine, so their
     * behaviour is the engine's.
     */
    @Override
    public void refresh() {
        mWebView.refresh();
    }

    @Override
    public String getUrl() {
        return mWebView.getUrl();
    }

    @Override
    public void evaluateJavascript(String s) {
        mWebView.evaluateJavascript(s);
    }

    @Override
    public void evaluateJavascript(String s, ValueCallback<String> valueCallback) {
        mWebView.evaluateJavascript(s, valueCallback);
    }

    @Override
    public boolean back() {
        return mWebView.back();
    }

    @Override
    public void fireEvent(String s, String s1) {
        mWebView.fireEvent(s, s1);
    }

    @Override
    public String getDataOnActive() {
        return mWebView.getDataOnActive();
    }

    @Override
    public void setDataOnActive(String s) {
        mWebView.setDataOnActive(s);
    }

    @Override
    public View getView() {
        return mWebView.getView();
    }

    @Override
    public void showLoadingView() {
        mWebView.showLoadingView();
    }

    @Override
    public void hideLoadingView() {
        mWebView.hideLoadingView();
    }

    @Override
    public void clearCache() {
        mWebView.clearCache();
    }

    @Override
    public void addJsObject(String s, Object o) {
        mWebView.addJsObject(s, o);
    }

    @Override
    public Object getJsObject(String s) {
        return mWebView.getJsObject(s);
    }

    @Override
    public Context _getContext() {
        // Returns this layout's context rather than the engine's.
        return getContext();
    }

    @Override
    public String getUserAgentString() {
        return mWebView.getUserAgentString();
    }

    @Override
    public void setUserAgentString(String userAgentString) {
        mWebView.setUserAgentString(userAgentString);
    }

    @Override
    public boolean _post(Runnable runnable) {
        return mWebView._post(runnable);
    }

    /**
     * The URL-config feature is turned off here: both queries return false and the matching
     * setters below ignore their argument.
     */
    @Override
    public boolean canUseUrlConfig() {
        return false;
    }

    @Override
    public boolean canUseGlobalUrlConfig() {
        return false;
    }

    @Override
    public void setUrlConfigSwitch(boolean b) {
    }

    @Override
    public void setGlobalUrlConfigSwitch(boolean b) {
    }

    @Override
    public void setAllowAllOpen(boolean b) {
    }

    @Override
    public boolean allowAllOpen() {
        return false;
    }

    @Override
    public int getPageLoadedCount() {
        // Always 0; no page count is kept here.
        return 0;
    }

    /**
     * Bridge objects can only be added or removed on the two known engine types; for any other
     * engine these calls do nothing.
     */
    public void removeJavascriptInterface(String name) {
        if (mWebView instanceof WVWebView) {
            ((WVWebView)mWebView).removeJavascriptInterface(name);
        } else if (mWebView instanceof WVUCWebView) {
            ((WVUCWebView)mWebView).removeJavascriptInterface(name);
        }
    }

    public void addJavascriptInterface(Object obj, String name) {
        if (mWebView instanceof WVWebView) {
            ((WVWebView)mWebView).addJavascriptInterface(obj, name);
        } else if (mWebView instanceof WVUCWebView) {
            ((WVUCWebView)mWebView).addJavascriptInterface(obj, name);
        }
    }

    /**
     * The system WebView is itself the content view. The UC wrapper returns its inner core view
     * instead.
     */
    public View getCoreView() {
        if (mWebView instanceof WVWebView) {
            return (WVWebView)mWebView;
        } else if (mWebView instanceof WVUCWebView) {
            return ((WVUCWebView)mWebView).getCoreView();
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * For UC the Android listener is wrapped in a UC DownloadListener that forwards its five
     * arguments in the same order. A null listener clears the engine's listener on both engines.
     */
    public void setDownloadListener(final DownloadListener listener) {
        if (mWebView instanceof WVWebView) {
            ((WVWebView)mWebView).setDownloadListener(listener);
        } else if (mWebView instanceof WVUCWebView) {
            ((WVUCWebView)mWebView).setDownloadListener(listener == null ? null : new com.uc.webview.export.DownloadListener() {
                @Override
                public void onDownloadStart(String url, String contentDisposition, String mimetype, String s2, long contentLength) {
                    listener.onDownloadStart(url, contentDisposition, mimetype, s2, contentLength);
                }
            });
        }
    }

    /**
     * Wraps the engine-specific hit result in a common LstHitTestResult, which the long-click rule
     * in init() reads.
     */
    public LstHitTestResult getHitTestResult() {
        if (mWebView instanceof WVWebView) {
            return LstHitTestResult.fromAndroidHitTestResult(((WVWebView)mWebView).getHitTestResult());
        } else if (mWebView instanceof WVUCWebView) {
            return LstHitTestResult.fromUcHitTestResult(((WVUCWebView)mWebView).getHitTestResult());
        } else {
            throw new NullPointerException();
        }
    }

    public boolean canGoBack() {
        if (mWebView instanceof WVWebView) {
            return ((WVWebView)mWebView).canGoBack();
        } else if (mWebView instanceof WVUCWebView) {
            return ((WVUCWebView)mWebView).canGoBack();
        } else {
            throw new NullPointerException();
        }
    }

    public void goBack() {
        if (mWebView instanceof WVWebView) {
            ((WVWebView)mWebView).goBack();
        } else if (mWebView instanceof WVUCWebView) {
            ((WVUCWebView)mWebView).goBack();
        }
    }

    /**
     * The wrapper client supplies the object that matches the engine; null clears the engine's
     * client.
     */
    public void setWebViewClient(LstWebViewClient client) {
        if (mWebView instanceof WVWebView) {
            ((WVWebView)mWebView).setWebViewClient(client != null ? client.getWebViewClient() : null);
        } else if (mWebView instanceof WVUCWebView) {
            ((WVUCWebView)mWebView).setWebViewClient(client != null ? client.getUcWebViewClient() : null);
        }
    }

    public void setWebChromeClient(LstWebChromeClient client) {
        if (mWebView instanceof WVWebView) {
            ((WVWebView)mWebView).setWebChromeClient(client != null ? client.getWebChromeClient() : null);
        } else if (mWebView instanceof WVUCWebView) {
            ((WVUCWebView)mWebView).setWebChromeClient(client != null ? client.getUcWebChromeClient() : null);
        }
        // Stored even when null; onActivityResult checks for null, but destroy() calls onDestroy
        // on it directly.
        this.mChromeClient = client;
    }

    /**
     * Background downloads and key mappings go first. Then the back-key event is fired while the
     * page can still receive it, the engine is destroyed, and only then are the bridge objects and
     * chrome client released.
     */
    public void destroy() {
        compositeSubscription.unsubscribe();
        mKeyEventToInterceptMap.clear();
        mWebView.fireEvent("WV.Event.Key.Back", null);

        if (mWebView instanceof WVWebView) {
            ((WVWebView)mWebView).destroy();
        } else if (mWebView instanceof WVUCWebView) {
            ((WVUCWebView)mWebView).destroy();
        }

        mLstJsBridgeDispatcher.onDestroy();
        mWVBridgeEngineDelegate.onDestroy();
        mChromeClient.onDestroy();
    }

    public void onPause() {
        if (mWebView instanceof WVWebView) {
            ((WVWebView)mWebView).onPause();
        } else if (mWebView instanceof WVUCWebView) {
            ((WVUCWebView)mWebView).onPause();
        }

        mLstJsBridgeDispatcher.onPause();
        // Marks the pause so the next onResume tells the page it is visible again.
        paused = true;
    }

    public void onResume() {
        // The pop event fires only on a resume that follows onPause, never on the first resume.
        if (paused) {
            mWebView.fireEvent("WindVane.fromWebViewPop", null);
        }
        paused = false;

        if (mWebView instanceof WVWebView) {
            ((WVWebView)mWebView).onResume();
        } else if (mWebView instanceof WVUCWebView) {
            ((WVUCWebView)mWebView).onResume();
        }

        mLstJsBridgeDispatcher.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The file-chooser result is turned into URIs and handed to the page's pending callback
        // once. The callback is then cleared so a later result cannot answer it again.
        if (requestCode == LstWebChromeClient.REQUEST_FILE_CHOOSER) {
            if (mChromeClient != null && mChromeClient.mFilePathCallback != null) {
                Uri[] result = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                mChromeClient.mFilePathCallback.onReceiveValue(result);
                mChromeClient.mFilePathCallback = null;
            }
        } else {
            // Any other request code goes to both the engine and the bridge dispatcher.
            if (mWebView instanceof WVWebView) {
                ((WVWebView)mWebView).onActivityResult(requestCode, resultCode, data);
            } else if (mWebView instanceof WVUCWebView) {
                ((WVUCWebView)mWebView).onActivityResult(requestCode, resultCode, data);
            }

            mLstJsBridgeDispatcher.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns null only before the engine exists, and a fresh wrapper on every call.
     */
    public LstWebSettings getWebSettings() {
        if (mWebView == null) {
            return null;
        }

        if (mWebView instanceof WVWebView) {
            return new LstWebSettings(((WVWebView)mWebView).getSettings());
        } else if (mWebView instanceof WVUCWebView) {
            return new LstWebSettings(((WVUCWebView)mWebView).getSettings());
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * Example: "javascript:window.WindVane&&window.WindVane.onSuccess('12','{...}');". The first
     * "(" is followed by a quote, so the id is the text between that quote and the character
     * before the first comma: "12". The result starts two characters after the comma and drops the
     * final three characters "');", giving {...}. An unquoted id such as "(12," also yields "12".
     */
    private void onJavascriptEvaluate(String js) {
        if (js == null) {
            return;
        }

        if (!(js.startsWith(SUCCESS_CALLBACK_PREFIX) ||
            js.startsWith(SUCCESS_CALLBACK_PREFIX1) ||
            js.startsWith(FAILURE_CALLBACK_PREFIX) ||
            js.startsWith(FAILURE_CALLBACK_PREFIX1))) {
            return;
        }
        int left = js.indexOf("(");
        if (left == -1) {
            return;
        }

        String id;
        String result;
        try {
            if (js.substring(left + 1, left + 2).equals("\'")) {
                id = js.substring(left + 2, js.indexOf(",") - 1);
            } else {
                id = js.substring(left + 1, js.indexOf(","));
            }
            result = js.substring(js.indexOf(",") + 2, js.length() - 3);
        } catch (Exception e) {
            return;
        }

        // The bridge delegate is checked first and the chrome client second. A script whose id
        // neither one returns is not reported.
        WVMethodContext wvMethodContext = mWVBridgeEngineDelegate.popRequest(id);
        if (wvMethodContext == null) {
            if (mChromeClient == null) {
                return;
            }

            wvMethodContext = mChromeClient.popRequest(id);
            if (wvMethodContext == null) {
                return;
            }
        }

        // The request's own properties plus the parsed result form one "windvane_jsbridge" event.
        Map<String, String> properties = wvMethodContext.toMap();
        properties.put("result", result);
        UTUtil.customEvent("windvane_jsbridge", properties);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up of a registered key is consumed: it posts the mapped event to the page
        // with status true. The matching key-down and all other keys go to the normal dispatch.
        String eventName = mKeyEventToInterceptMap.get(event.getKeyCode());
        if (event.getAction() == KeyEvent.ACTION_UP && eventName != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("status", true);
            WVStandardEventCenter.postNotificationToJS(mWebView, eventName, new JsBridgeResult().setData(data).toString());
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void registerKeyEvent(int keyCode, String eventName) {
        // Registering a key code again replaces its earlier event name.
        mKeyEventToInterceptMap.put(keyCode, eventName);
    }

    @Override
    public void unRegisterKeyEvent(int keyCode) {
        // After removal the key goes back to normal dispatch.
        mKeyEventToInterceptMap.remove(keyCode);
    }
}
