// Stand-in for WindVane's IJsApiFailedCallBack: receives a bridge call's error result natively
// instead of in the page.
package android.taobao.windvane.jsbridge;

public interface IJsApiFailedCallBack {
    void fail(String result);
}
