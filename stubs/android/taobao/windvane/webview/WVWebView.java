// Stand-in for WindVane's WVWebView: the system WebView as a WindVane web view. It keeps the
// JS-bridge plugins created for it and hands them activity results and lifecycle calls, answers
// bridge requests that the page sends by prompt() (WVWebChromeClient), reports page events to
// WVEventService listeners (WVWebViewClient), and shows a loading view and error page (WVUIModel).
package android.taobao.windvane.webview;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WVWebView extends WebView implements IWVWebView {
    private final Map<String, Object> jsObjects = new LinkedHashMap<>();
    private final WVUIModel wvUIModel;
    private boolean alive = true;
    private String dataOnActive;
    int pageLoadedCount;

    public WVWebView(Context context) {
        this(context, null);
    }

    public WVWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wvUIModel = new WVUIModel(context, this);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WVWebViewClient(context));
        setWebChromeClient(new WVWebChromeClient(context));
        WVStandardEventCenter.register(this);
    }

    public WVUIModel getWvUIModel() {
        return wvUIModel;
    }

    public boolean isAlive() {
        return alive;
    }

    @Override
    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }

    @Override
    public void refresh() {
        reload();
    }

    @Override
    public boolean back() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void fireEvent(String event, String data) {
        evaluateJavascript("javascript:window.WindVane&&window.WindVane.fireEvent('" + event + "','"
                + WVCallBackContext.escape(data == null ? "{}" : data) + "');");
    }

    @Override
    public String getDataOnActive() {
        return dataOnActive;
    }

    @Override
    public void setDataOnActive(String data) {
        dataOnActive = data;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void showLoadingView() {
        wvUIModel.showLoadingView();
    }

    @Override
    public void hideLoadingView() {
        wvUIModel.hideLoadingView();
    }

    @Override
    public void clearCache() {
        clearCache(true);
    }

    @Override
    public void addJsObject(String name, Object object) {
        jsObjects.put(name, object);
    }

    @Override
    public Object getJsObject(String name) {
        return jsObjects.get(name);
    }

    @Override
    public Context _getContext() {
        return getContext();
    }

    @Override
    public String getUserAgentString() {
        return getSettings().getUserAgentString();
    }

    @Override
    public void setUserAgentString(String userAgent) {
        getSettings().setUserAgentString(userAgent);
    }

    @Override
    public boolean _post(Runnable runnable) {
        return post(runnable);
    }

    @Override
    public int getPageLoadedCount() {
        return pageLoadedCount;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WVApiPlugin plugin : plugins()) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (WVApiPlugin plugin : plugins()) {
            plugin.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (WVApiPlugin plugin : plugins()) {
            plugin.onResume();
        }
    }

    @Override
    public void destroy() {
        alive = false;
        for (WVApiPlugin plugin : plugins()) {
            plugin.onDestroy();
        }
        jsObjects.clear();
        WVStandardEventCenter.unregister(this);
        super.destroy();
    }

    private List<WVApiPlugin> plugins() {
        List<WVApiPlugin> plugins = new ArrayList<>();
        for (Object object : jsObjects.values()) {
            if (object instanceof WVApiPlugin) {
                plugins.add((WVApiPlugin) object);
            }
        }
        return plugins;
    }
}
