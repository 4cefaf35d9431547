// Stand-in for WindVane's WVWebChromeClient: the system WebChromeClient of a WVWebView. It takes the
// bridge requests ("hybrid://...") that the page's WindVane library sends through prompt() and hands
// them to WVJsBridge.
package android.taobao.windvane.webview;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WVWebChromeClient extends WebChromeClient {
    protected Context mContext;

    public WVWebChromeClient(Context context) {
        mContext = context;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (view instanceof IWVWebView) {
            WVCallMethodContext request = WVJsBridge.parseRequest((IWVWebView) view, message);
            if (request != null) {
                WVJsBridge.getInstance().callMethod(request);
                result.confirm("");
                return true;
            }
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
