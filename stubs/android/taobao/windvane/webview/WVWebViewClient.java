// Stand-in for WindVane's WVWebViewClient: the system WebViewClient of a WVWebView. It shows and
// hides the loading view and error page and reports page start, finish, load errors and URL loads
// to the WVEventService listeners (WVWebViewClientFilter and others).
package android.taobao.windvane.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.taobao.windvane.service.WVEventId;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.service.WVEventService;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WVWebViewClient extends WebViewClient {
    protected Context mContext;

    public WVWebViewClient(Context context) {
        mContext = context;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (view instanceof WVWebView) {
            ((WVWebView) view).getWvUIModel().hideErrorPage();
            ((WVWebView) view).getWvUIModel().showLoadingView();
        }
        WVEventService.getInstance().onEvent(WVEventId.PAGE_STARTED, asWV(view), url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (view instanceof WVWebView) {
            ((WVWebView) view).pageLoadedCount++;
            ((WVWebView) view).getWvUIModel().hideLoadingView();
        }
        WVEventService.getInstance().onEvent(WVEventId.PAGE_FINISHED, asWV(view), url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        WVEventService.getInstance().onEvent(WVEventId.PAGE_RECEIVED_ERROR, asWV(view), failingUrl, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            onReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
        }
    }

    /** True when a listener took the URL. */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        WVEventResult result = WVEventService.getInstance().onEvent(WVEventId.PAGE_SHOULD_OVERRIDE_URL_LOADING, asWV(view), url);
        return result.isSuccess;
    }

    private static IWVWebView asWV(WebView view) {
        return view instanceof IWVWebView ? (IWVWebView) view : null;
    }
}
