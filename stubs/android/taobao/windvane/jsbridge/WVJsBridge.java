// Stand-in for WindVane's WVJsBridge: turns a page's bridge request, "hybrid://Name:token/action?params"
// as the WindVane JS library sends it, into a call of the plugin registered under Name, made for the
// calling web view, and answers the page with an error when no plugin or action takes it.
package android.taobao.windvane.jsbridge;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.webview.IWVWebView;

public class WVJsBridge {
    public static final String SCHEME = "hybrid://";
    private static final WVJsBridge INSTANCE = new WVJsBridge();

    public static WVJsBridge getInstance() {
        return INSTANCE;
    }

    /** Null when the request is not a bridge request. */
    public static WVCallMethodContext parseRequest(IWVWebView webView, String request) {
        if (request == null || !request.startsWith(SCHEME)) {
            return null;
        }
        String rest = request.substring(SCHEME.length());
        int slash = rest.indexOf('/');
        if (slash < 0) {
            return null;
        }
        String target = rest.substring(0, slash);
        String pathAndQuery = rest.substring(slash + 1);
        int colon = target.indexOf(':');
        int question = pathAndQuery.indexOf('?');
        WVCallMethodContext ctx = new WVCallMethodContext();
        ctx.webview = webView;
        ctx.objectName = colon < 0 ? target : target.substring(0, colon);
        ctx.token = colon < 0 ? null : target.substring(colon + 1);
        ctx.methodName = question < 0 ? pathAndQuery : pathAndQuery.substring(0, question);
        ctx.params = question < 0 ? "{}" : Uri.decode(pathAndQuery.substring(question + 1));
        return ctx;
    }

    public void callMethod(WVCallMethodContext ctx) {
        callMethod(ctx, null, null);
    }

    /** Runs on the main thread; plugins answer through the callback, now or later. */
    public void callMethod(final WVCallMethodContext ctx, final IJsApiSucceedCallBack succeed, final IJsApiFailedCallBack failed) {
        if (ctx == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callMethod(ctx, succeed, failed);
                }
            });
            return;
        }
        WVCallBackContext callback = new WVCallBackContext(ctx.webview, ctx.token, ctx.objectName, ctx.methodName, succeed, failed);
        WVApiPlugin plugin = pluginFor(ctx.webview, ctx.objectName);
        if (plugin == null) {
            fail(callback, WVResult.NO_METHOD, "no plugin named " + ctx.objectName);
            return;
        }
        boolean handled;
        try {
            handled = plugin.execute(ctx.methodName, ctx.params, callback);
        } catch (RuntimeException e) {
            fail(callback, WVResult.FAIL, String.valueOf(e));
            return;
        }
        if (!handled) {
            fail(callback, WVResult.NO_METHOD, "no action " + ctx.objectName + "." + ctx.methodName);
        }
    }

    /** One plugin instance per name and web view, kept among the web view's JS objects. */
    private WVApiPlugin pluginFor(IWVWebView webView, String name) {
        if (webView == null) {
            return null;
        }
        Object existing = webView.getJsObject(name);
        if (existing instanceof WVApiPlugin) {
            return (WVApiPlugin) existing;
        }
        WVApiPlugin plugin = WVPluginManager.createPlugin(name, webView.getContext(), webView);
        if (plugin != null) {
            webView.addJsObject(name, plugin);
        }
        return plugin;
    }

    private static void fail(WVCallBackContext callback, String ret, String msg) {
        WVResult result = new WVResult(ret);
        result.addData("msg", msg);
        callback.error(result);
    }
}
