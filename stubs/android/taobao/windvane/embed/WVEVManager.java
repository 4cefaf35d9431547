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

    /**
     * What the page's renderer does when a page embeds a view of the type: the class registered for
     * it, made for the web view with the tag's parameters, its view generated and attached. Null for
     * an unknown type.
     */
    public static BaseEmbedView createEmbedView(String id, String type, IWVWebView webView, EmbedViewConfig params) {
        Class<? extends BaseEmbedView> viewClass = type == null ? null : types.get(type);
        if (viewClass == null) {
            return null;
        }
        try {
            BaseEmbedView embed = viewClass.getDeclaredConstructor().newInstance();
            embed.initialize(webView.getContext(), webView);
            embed.init(id, type, webView, params);
            embed.getView();
            embed.onAttachedToWebView();
            return embed;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create embed view " + type, e);
        }
    }
}
