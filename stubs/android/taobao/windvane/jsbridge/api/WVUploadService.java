// Stand-in for WindVane's WVUploadService: uploads a photo that WVCamera took, answering on the
// call's callback. WVCamera makes the one it names (WVDefaultUploadService unless the host names one).
package android.taobao.windvane.jsbridge.api;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

public abstract class WVUploadService {
    protected Context mContext;
    protected IWVWebView mWebView;

    public void initialize(Context context, IWVWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    public abstract void doUpload(WVCamera.UploadParams params, WVCallBackContext callback);
}
