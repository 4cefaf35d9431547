// Stand-in for WindVane's WVCallBackContext: answers one bridge call. success/error write the result
// to the page as window.WindVane.onSuccess/onFailure(token, json) (or to the native callbacks when
// the call came from native code); fireEvent sends an event to the page.
package android.taobao.windvane.jsbridge;

import android.os.Looper;
import android.taobao.windvane.monitor.WVJsBridgeMonitorInterface;
import android.taobao.windvane.monitor.WVMonitorService;
import android.taobao.windvane.webview.IWVWebView;

public class WVCallBackContext {
    private IWVWebView webview;
    private String token;
    private String objectName;
    private String methodName;
    private IJsApiSucceedCallBack succeedCallBack;
    private IJsApiFailedCallBack failedCallBack;

    public WVCallBackContext(IWVWebView webview) {
        this.webview = webview;
    }

    public WVCallBackContext(IWVWebView webview, String token, String objectName, String methodName) {
        this(webview);
        this.token = token;
        this.objectName = objectName;
        this.methodName = methodName;
    }

    public WVCallBackContext(IWVWebView webview, String token, String objectName, String methodName,
                             IJsApiSucceedCallBack succeedCallBack, IJsApiFailedCallBack failedCallBack) {
        this(webview, token, objectName, methodName);
        this.succeedCallBack = succeedCallBack;
        this.failedCallBack = failedCallBack;
    }

    public IWVWebView getWebview() {
        return webview;
    }

    public String getToken() {
        return token;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getMethodName() {
        return methodName;
    }

    public void success() {
        success(new WVResult(WVResult.SUCCESS));
    }

    public void success(WVResult result) {
        if (result.getResult() == null) {
            result.setSuccess();
        }
        success(result.toJsonString());
    }

    public void success(String result) {
        report(true, result);
        if (succeedCallBack != null) {
            succeedCallBack.succeed(result);
        } else {
            callJs("onSuccess", result);
        }
    }

    public void error() {
        error(new WVResult(WVResult.FAIL));
    }

    public void error(WVResult result) {
        if (result.getResult() == null) {
            result.setResult(WVResult.FAIL);
        }
        error(result.toJsonString());
    }

    public void error(String result) {
        report(false, result);
        if (failedCallBack != null) {
            failedCallBack.fail(result);
        } else {
            callJs("onFailure", result);
        }
    }

    /** A failure whose result carries the value under the key. */
    public void error(String key, String value) {
        WVResult result = new WVResult(WVResult.FAIL);
        result.addData(key, value);
        error(result);
    }

    public void fireEvent(String eventName) {
        fireEvent(eventName, "{}");
    }

    public void fireEvent(String eventName, String eventData) {
        if (webview != null) {
            webview.fireEvent(eventName, eventData);
        }
    }

    private void report(boolean success, String result) {
        WVJsBridgeMonitorInterface monitor = WVMonitorService.getJsBridgeMonitor();
        if (monitor != null && objectName != null) {
            monitor.onJsBridgeReturn(objectName, methodName, success, result);
        }
    }

    private void callJs(String function, String result) {
        if (webview == null || token == null) {
            return;
        }
        final String script = "javascript:window.WindVane&&window.WindVane." + function + "('" + token + "','"
                + escape(result == null ? "{}" : result) + "');";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webview.evaluateJavascript(script);
        } else {
            webview._post(new Runnable() {
                @Override
                public void run() {
                    webview.evaluateJavascript(script);
                }
            });
        }
    }

    /** The result travels in a single-quoted JS string. */
    public static String escape(String s) {
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }
}
