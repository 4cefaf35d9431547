// Stand-in for WindVane's WVStandardEventCenter: sends named events to one page or to every live
// WindVane web view, and, as the bridge plugin of the same name, carries a page's
// postNotificationToNative to the WVEventService listeners (event H5TONATIVE_EVENT).
package android.taobao.windvane.standardmodal;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.service.WVEventId;
import android.taobao.windvane.service.WVEventService;
import android.taobao.windvane.webview.IWVWebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WVStandardEventCenter extends WVApiPlugin {
    private static final List<WeakReference<IWVWebView>> webViews = new ArrayList<>();

    public static synchronized void register(IWVWebView webView) {
        webViews.add(new WeakReference<>(webView));
    }

    public static synchronized void unregister(IWVWebView webView) {
        for (Iterator<WeakReference<IWVWebView>> it = webViews.iterator(); it.hasNext(); ) {
            IWVWebView w = it.next().get();
            if (w == null || w == webView) {
                it.remove();
            }
        }
    }

    public static void postNotificationToJS(IWVWebView webView, String eventName, String data) {
        if (webView != null) {
            webView.fireEvent(eventName, data);
        }
    }

    /** To every live WindVane web view. */
    public static void postNotificationToJS(String eventName, String data) {
        List<IWVWebView> targets = new ArrayList<>();
        synchronized (WVStandardEventCenter.class) {
            for (WeakReference<IWVWebView> ref : webViews) {
                if (ref.get() != null) {
                    targets.add(ref.get());
                }
            }
        }
        for (IWVWebView webView : targets) {
            webView.fireEvent(eventName, data);
        }
    }

    @Override
    protected boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"postNotificationToNative".equals(action)) {
            return false;
        }
        String url = mWebView == null ? null : mWebView.getUrl();
        if (WVEventService.getInstance().onEvent(WVEventId.H5TONATIVE_EVENT, mWebView, url, params).isSuccess) {
            callback.success();
        } else {
            callback.error();
        }
        return true;
    }
}
