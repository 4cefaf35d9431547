// Stand-in for WindVane's IJsApiSucceedCallBack: receives a bridge call's success result natively
// instead of in the page.
package android.taobao.windvane.jsbridge;

public interface IJsApiSucceedCallBack {
    void succeed(String result);
}
