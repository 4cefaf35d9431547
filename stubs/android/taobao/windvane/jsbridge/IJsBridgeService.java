// Stand-in for WindVane's IJsBridgeService: a service that names the plugin class for a bridge name.
package android.taobao.windvane.jsbridge;

public interface IJsBridgeService {
    Class<? extends WVApiPlugin> getBridgeClass(String name);
}
