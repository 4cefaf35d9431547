// Stand-in for WindVane's BaseEmbedView: a native view that a page embeds by type, also reachable as
// a bridge plugin. Embedding needs the UC core's surface, which this build does not have (see
// WVEVManager).
package android.taobao.windvane.embed;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import android.taobao.windvane.jsbridge.WVApiPlugin;

public abstract class BaseEmbedView extends WVApiPlugin {
    protected IWVWebView webView;
    protected EmbedViewConfig params = new EmbedViewConfig();
    protected View view;

    /** Sets the view up for a page's embed tag: its web view and parameters, then builds the view. */
    public View init(Context context, IWVWebView webView, EmbedViewConfig params) {
        initialize(context, webView);
        this.webView = webView;
        this.params = params;
        view = generateView(context);
        return view;
    }

    public IWVWebView getWebView() {
        return webView;
    }

    public EmbedViewConfig getParams() {
        return params;
    }

    protected abstract String getViewType();

    protected abstract View generateView(Context context);

    public void onAttachedToWebView() {
    }

    public void onDetachedFromWebView() {
    }
}
