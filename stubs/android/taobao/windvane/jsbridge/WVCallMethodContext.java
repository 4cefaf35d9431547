// Stand-in for WindVane's call request: one call a page makes through the bridge, to a plugin name
// and action, with its params and the token that its answer carries back.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

public class WVCallMethodContext {
    public IWVWebView webview;
    public String objectName;
    public String methodName;
    public String token;
    public String params;
}
