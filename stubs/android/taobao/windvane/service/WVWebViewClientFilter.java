// Stand-in for WindVane's WVWebViewClientFilter: an event listener that sees the page events of every
// WindVane web view as WebViewClient-like calls. Register it with WVEventService.
package android.taobao.windvane.service;

import android.graphics.Bitmap;
import android.taobao.windvane.webview.IWVWebView;

public class WVWebViewClientFilter implements WVEventListener {

    public void onPageStarted(IWVWebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(IWVWebView view, String url) {
    }

    public void onReceivedError(IWVWebView view, int errorCode, String description, String failingUrl) {
    }

    /** True takes the URL away from the web view. */
    public boolean shouldOverrideUrlLoading(IWVWebView view, String url) {
        return false;
    }

    @Override
    public WVEventResult onEvent(int eventId, WVEventContext context, Object... params) {
        switch (eventId) {
            case WVEventId.PAGE_STARTED:
                onPageStarted(context.webView, context.url, params.length > 0 ? (Bitmap) params[0] : null);
                return null;
            case WVEventId.PAGE_FINISHED:
                onPageFinished(context.webView, context.url);
                return null;
            case WVEventId.PAGE_RECEIVED_ERROR:
                onReceivedError(context.webView, (Integer) params[0], (String) params[1], (String) params[2]);
                return null;
            case WVEventId.PAGE_SHOULD_OVERRIDE_URL_LOADING:
                return new WVEventResult(shouldOverrideUrlLoading(context.webView, context.url));
            default:
                return null;
        }
    }
}
