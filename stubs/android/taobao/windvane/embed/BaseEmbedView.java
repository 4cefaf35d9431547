// Stand-in for WindVane's BaseEmbedView: a native view that a page embeds by type, also reachable as
// a bridge plugin. Embedding needs the UC core's surface, which this build does not have;
// WVEVManager.createEmbedView does what that surface does.
package android.taobao.windvane.embed;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

public abstract class BaseEmbedView extends WVApiPlugin {
    protected IWVWebView webView;
    protected EmbedViewConfig params = new EmbedViewConfig();
    View view;

    public EmbedViewConfig getParams() {
        return params;
    }

    protected abstract String getViewType();

    protected abstract View generateView(Context context);

    /** The view generated for the page, once the page has embedded it. */
    public View getView() {
        return view;
    }

    public void onAttachedToWebView() {
    }
}
