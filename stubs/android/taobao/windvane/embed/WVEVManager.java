// Stand-in for WindVane's WVEVManager: the registry of embeddable native view types. Only the UC core
// embeds views in pages; without it (see WVUCWebView) the registry is kept, and createEmbedView does
// what the core does when a page embeds one.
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
    public static BaseEmbedView createEmbedView(String type, IWVWebView webView, Map<String, Object> tagParams) {
        Class<? extends BaseEmbedView> viewClass = type == null ? null : types.get(type);
        if (viewClass == null) {
            return null;
        }
        try {
            BaseEmbedView embed = viewClass.getDeclaredConstructor().newInstance();
            embed.initialize(webView.getContext(), webView);
            embed.webView = webView;
            if (tagParams != null) {
                embed.params.mObjectParam.putAll(tagParams);
            }
            embed.view = embed.generateView(webView.getContext());
            embed.onAttachedToWebView();
            return embed;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create embed view " + type, e);
        }
    }
}
