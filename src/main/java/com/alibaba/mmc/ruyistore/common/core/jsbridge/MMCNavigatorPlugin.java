/*
 * Handles navigation calls from web pages through the JS bridge by dispatching on the action name.
 * It can open a URL through the base handler or start the barcode screen, clear the native
 * activity stack and the web history, step back or finish the host, reload, load a URL unless the
 * handler intercepts it, and close the current page once another activity resumes. Unparseable
 * params, unknown actions, or a missing handler or dead web view where one is needed make execute
 * return false. Otherwise it reports success on the callback and returns true. The private helpers
 * act only on WVWebView and WVUCWebView and treat any other implementation as a no-op or as not
 * alive.
 */
package com.alibaba.mmc.ruyistore.common.core.jsbridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.page.barcodecargo.ui.BarcodeCargoActivity;
import com.alibaba.wireless.lst.wc.handler.IBaseHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;

public class MMCNavigatorPlugin extends BaseWvPlugin {

    /**
     * Action names matched against the action argument in execute; a string switch compares with
     * equals, so an action must match one of these exactly, including case.
     */
    private static final String METHOD_OPEN = "open";
    private static final String METHOD_BACK = "back";
    private static final String METHOD_LOAD = "load";
    private static final String METHOD_CLEAR_HISTORY = "clearHistory";
    private static final String METHOD_CLOSE_AFTER_NEW_PAGE = "closeAfterNewpage";
    private static final String METHOD_RELOAD = "reload";

    @Override
    public boolean execute(String action, String params, final WVCallBackContext context) {
        // A null result means params could not be parsed, and every action then returns false,
        // even actions such as back that never read params.
        final JSONObject paramsJson = JSONUtil.parseSafe(params);
        if (paramsJson == null) {
            return false;
        }
        // All four lookups are done up front and any of them may be null; each case checks only
        // the values it uses.
        final IWVWebView webView = getWebView(context);
        final Activity activity = getHost(context);
        final Context appContext = getContext(context);
        final IBaseHandler baseHandler = getBaseHandler(context);
        switch (action) {
            case METHOD_OPEN:
                // open needs the handler even on the barcode branch, which does not call it.
                if (baseHandler == null) {
                    return false;
                }
                // URLs starting with this fixed prefix start BarcodeCargoActivity directly from
                // the web view's own context. Any other URL goes to baseHandler.open with null as
                // the fourth argument and -1 as the last.
                if (paramsJson.getString("url").startsWith("https://app.shop.example/scanPhotoOcr")) {
                    Intent i = new Intent(context.getWebview().getContext(), BarcodeCargoActivity.class);
                    context.getWebview().getContext().startActivity(i);
                } else {
                    baseHandler.open(appContext, webView, paramsJson.getString("url"), null, -1);
                }

                context.success();
                return true;
            case METHOD_CLEAR_HISTORY:
                if (baseHandler != null) {
                    // index and len fall back to -1 when absent. The native stack and the web
                    // history are cleared independently, so either can run without the other, and
                    // success is reported even if neither did.
                    baseHandler.clearActivityStack(activity, JSONUtil.getInt(paramsJson, "index", -1), JSONUtil.getInt(paramsJson, "len", -1));
                }

                if (isAlive(webView)) {
                    clearHistory(webView);
                }

                context.success();
                return true;
            case METHOD_BACK:
                // With a host activity, back finishes the whole activity instead of stepping
                // through web history. goBack is used only when there is no host, and a dead or
                // missing web view then makes the call return false.
                if (activity != null) {
                    try {
                        activity.finish();
                    } catch (IllegalStateException e) {
                    }
                } else {
                    if (!isAlive(webView)) {
                        return false;
                    }
                    goBack(webView);
                }
                context.success();
                return true;
            case METHOD_RELOAD:
                // A dead or missing web view returns false without touching the callback.
                if (isAlive(webView)) {
                    webView.refresh();
                } else {
                    return false;
                }
                context.success();
                return true;
            case METHOD_LOAD:
                if (isAlive(webView)) {
                    String url = paramsJson.getString("url");
                    // When the handler claims the URL, loadUrl is skipped but the call still
                    // reports success.
                    if (baseHandler != null && baseHandler.shouldInterceptWebViewUrl(webView, url)) {
                    } else {
                        webView.loadUrl(url);
                    }
                } else {
                    return false;
                }
                context.success();
                return true;
            case METHOD_CLOSE_AFTER_NEW_PAGE:
                // Registers a one-shot application-wide listener: the next onActivityResumed, for
                // any activity, presses back on the captured host or steps back in the web view.
                // Success is reported right away, before that close happens.
                AppInfo.application().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity act, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity act) {
                    }

                    @Override
                    public void onActivityResumed(Activity act) {

                        // activity here is the host captured in execute, not the resumed act; in
                        // the callbacks further down, the parameter named activity hides it.
                        if (activity != null) {
                            try {
                                activity.onBackPressed();
                            } catch (Exception e) {
                            }
                        } else {
                            if (isAlive(webView)) {
                                goBack(webView);
                            }
                        }
                        // Unregistering after the first resume makes the listener fire once; left
                        // registered, every later resume would press back again.
                        AppInfo.application().unregisterActivityLifecycleCallbacks(this);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
                context.success();
                return true;
            default:
                return false;
        }
    }

    private void clearHistory(IWVWebView webView) {
        // Does nothing for IWVWebView types other than these two.
        if (webView instanceof WVWebView) {
            ((WVWebView) webView).clearHistory();
        } else if (webView instanceof WVUCWebView) {
            ((WVUCWebView) webView).clearHistory();
        }
    }

    private void goBack(IWVWebView webView) {
        if (webView instanceof WVWebView) {
            ((WVWebView) webView).goBack();
        } else if (webView instanceof WVUCWebView) {
            ((WVUCWebView) webView).goBack();
        }
    }

    private boolean isAlive(IWVWebView webView) {
        // Null and unknown types count as not alive, so callers skip or fail instead of calling
        // into them; the UC view names its check isLive.
        if (webView == null) {
            return false;
        }
        if (webView instanceof WVWebView) {
            return ((WVWebView) webView).isAlive();
        } else if (webView instanceof WVUCWebView) {
            return ((WVUCWebView) webView).isLive();
        } else {
            return false;
        }
    }

}
