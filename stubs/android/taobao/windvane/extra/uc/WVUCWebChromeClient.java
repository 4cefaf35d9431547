// Stand-in for WindVane's WVUCWebChromeClient: the UC-core WebChromeClient of a WVUCWebView. The UC
// core does not load in this build (see WVUCWebView).
package android.taobao.windvane.extra.uc;

import android.content.Context;

import com.uc.webview.export.WebChromeClient;

public class WVUCWebChromeClient extends WebChromeClient {
    protected Context mContext;

    public WVUCWebChromeClient(Context context) {
        mContext = context;
    }
}
