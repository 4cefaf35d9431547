// Stand-in for WindVane's WVMonitorService: holds the monitor that WVCallBackContext tells of each
// bridge call's answer.
package android.taobao.windvane.monitor;

public class WVMonitorService {
    private static volatile WVJsBridgeMonitorInterface jsBridgeMonitor;

    public static void registerJsBridgeMonitor(WVJsBridgeMonitorInterface monitor) {
        jsBridgeMonitor = monitor;
    }

    public static WVJsBridgeMonitorInterface getJsBridgeMonitor() {
        return jsBridgeMonitor;
    }
}
