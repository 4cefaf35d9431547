// Stand-in for WindVane's WVUCWebViewClient: the UC-core WebViewClient of a WVUCWebView. The UC core
// does not load in this build (see WVUCWebView).
package android.taobao.windvane.extra.uc;

import android.content.Context;

import com.uc.webview.export.WebViewClient;

public class WVUCWebViewClient extends WebViewClient {
    protected Context mContext;

    public WVUCWebViewClient(Context context) {
        mContext = context;
    }
}
