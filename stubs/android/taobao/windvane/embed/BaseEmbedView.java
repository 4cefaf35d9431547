// Stand-in for WindVane's BaseEmbedView: a native view that a page embeds by type, also reachable as
// a bridge plugin. Embedding needs the UC core's surface, which this build does not have; what the
// core does for an embed tag, WVEVManager.createEmbedView does (init, getView, then attach).
package android.taobao.windvane.embed;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

public abstract class BaseEmbedView extends WVApiPlugin {
    protected IWVWebView webView;
    protected EmbedViewConfig params = new EmbedViewConfig();
    private View view;

    public EmbedViewConfig getParams() {
        return params;
    }

    /** The embed's web view and the parameters its tag gives. */
    public boolean init(String id, String type, IWVWebView webView, EmbedViewConfig params) {
        this.webView = webView;
        if (params != null) {
            this.params = params;
        }
        return true;
    }

    /** The native view, made once for the web view's context. */
    public View getView() {
        if (view == null && webView != null) {
            view = generateView(webView.getContext());
        }
        return view;
    }

    protected abstract String getViewType();

    protected abstract View generateView(Context context);

    /** An embed takes no bridge actions unless it says so. */
    @Override
    protected boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }

    public void onAttachedToWebView() {
    }
}
