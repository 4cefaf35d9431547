// Stand-in for WindVane's JS-bridge monitor hook: told of every bridge call's answer.
package android.taobao.windvane.monitor;

public interface WVJsBridgeMonitorInterface {
    void onJsBridgeReturn(String objectName, String methodName, boolean success, String result);
}
