// Stand-in for WindVane's WVUCWebView: a WindVane web view on the UC core. The UC core does not load
// in this build, so creating one fails (see com.uc.webview.export.WebView) and the program's
// LstWebView uses WVWebView instead; the members below are those its callers use.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVUIModel;
import android.view.View;
import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;

public class WVUCWebView extends WebView implements IWVWebView {

    public WVUCWebView(Context context) {
        super(context);
    }

    public WVUIModel getWvUIModel() {
        return null;
    }

    public boolean isLive() {
        return false;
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
        return false;
    }

    @Override
    public void fireEvent(String event, String data) {
    }

    @Override
    public String getDataOnActive() {
        return null;
    }

    @Override
    public void setDataOnActive(String data) {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void hideLoadingView() {
    }

    @Override
    public void clearCache() {
    }

    @Override
    public void addJsObject(String name, Object object) {
    }

    @Override
    public Object getJsObject(String name) {
        return null;
    }

    @Override
    public Context _getContext() {
        return getContext();
    }

    @Override
    public String getUserAgentString() {
        return null;
    }

    @Override
    public void setUserAgentString(String userAgent) {
    }

    @Override
    public boolean _post(Runnable runnable) {
        return post(runnable);
    }

    @Override
    public int getPageLoadedCount() {
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
