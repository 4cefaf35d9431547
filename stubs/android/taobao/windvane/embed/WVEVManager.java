// Stand-in for WindVane's WVEVManager: the registry of embeddable native view types. Only the UC core
// embeds views in pages; without it (see WVUCWebView) the registry is kept and nothing is embedded.
package android.taobao.windvane.embed;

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
}
