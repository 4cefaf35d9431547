// Stand-in for WindVane's WVPluginManager: the process-wide registry of JS-bridge plugins by name.
// A page's call to a name creates that plugin class for the calling web view (see WVJsBridge).
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVPluginManager {
    private static final Map<String, Class<? extends WVApiPlugin>> plugins = new ConcurrentHashMap<>();

    static {
        // WindVane's own plugin that carries page notifications to native listeners
        registerPlugin("WVStandardEventCenter", WVStandardEventCenter.class);
    }

    /** A later registration under the same name replaces the earlier one. */
    public static void registerPlugin(String name, Class<? extends WVApiPlugin> pluginClass) {
        if (name == null || pluginClass == null) {
            return;
        }
        plugins.put(name, pluginClass);
    }

    public static Class<? extends WVApiPlugin> getPluginClass(String name) {
        return name == null ? null : plugins.get(name);
    }

    /**
     * A new instance of the class registered under the name, else of the class that a bridge
     * service declared in the manifest (action BRIDGE_SERVICE_ACTION) names for it, initialised for
     * the web view; null for an unknown name.
     */
    public static WVApiPlugin createPlugin(String name, Context context, IWVWebView webView) {
        Class<? extends WVApiPlugin> pluginClass = getPluginClass(name);
        if (pluginClass == null && name != null && context != null) {
            pluginClass = bridgeServiceClass(name, context);
        }
        if (pluginClass == null) {
            return null;
        }
        try {
            WVApiPlugin plugin = pluginClass.getDeclaredConstructor().newInstance();
            plugin.initialize(context, webView);
            return plugin;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create plugin " + name, e);
        }
    }

    public static final String BRIDGE_SERVICE_ACTION = "android.taobao.windvane.jsbridge.IJsBridgeService";

    private static Class<? extends WVApiPlugin> bridgeServiceClass(String name, Context context) {
        Intent intent = new Intent(BRIDGE_SERVICE_ACTION).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            try {
                Object service = Class.forName(info.serviceInfo.name).getDeclaredConstructor().newInstance();
                Class<? extends WVApiPlugin> found = service instanceof IJsBridgeService
                        ? ((IJsBridgeService) service).getBridgeClass(name) : null;
                if (found != null) {
                    return found;
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return null;
    }
}
