// Stand-in for WindVane's WVEVManager: the registry of embeddable native view types. Only the UC core
// embeds views in pages; without it (see WVUCWebView) no page tag reaches createEmbedView, which
// makes the registered type's view for a web view as the core would.
package android.taobao.windvane.embed;

import android.taobao.windvane.webview.IWVWebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVEVManager {
    private static final Map<String, Class<? extends BaseEmbedView>> types = new ConcurrentHashMap<>();

    public static boolean registerEmbedView(String type, Class<? extends BaseEmbedView> viewClass, boolean singleton) {
        if (type == null || viewClass == null) {
            return false;
        }
        types.put(type, viewClass);
        return true;
    }

    /** A new embed of the registered type for the web view; null for an unknown type. */
    public static BaseEmbedView createEmbedView(String id, String type, IWVWebView webView, EmbedViewConfig params) {
        Class<? extends BaseEmbedView> viewClass = type == null ? null : types.get(type);
        if (viewClass == null) {
            return null;
        }
        try {
            BaseEmbedView embed = viewClass.getDeclaredConstructor().newInstance();
            embed.initialize(webView.getContext(), webView);
            embed.init(id, type, webView, params);
            return embed;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create embed " + type, e);
        }
    }
}
