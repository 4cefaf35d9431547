// Stand-in for WindVane's IWVWebView (android.taobao.windvane.webview): the engine-neutral web view
// contract that the JS bridge, its plugins and the program's LstWebView work against.
package android.taobao.windvane.webview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;

public interface IWVWebView {
    void loadUrl(String url);

    void refresh();

    String getUrl();

    void evaluateJavascript(String script);

    void evaluateJavascript(String script, ValueCallback<String> callback);

    boolean back();

    /** Dispatches a named event with its data to the page. */
    void fireEvent(String event, String data);

    String getDataOnActive();

    void setDataOnActive(String data);

    View getView();

    void showLoadingView();

    void hideLoadingView();

    void clearCache();

    /** The plugin instances created for this web view, by plugin name. */
    void addJsObject(String name, Object object);

    Object getJsObject(String name);

    Context getContext();

    Context _getContext();

    String getUserAgentString();

    void setUserAgentString(String userAgent);

    boolean _post(Runnable runnable);

    /** URL-config and open switches: off in the stand-in web views, unless a web view says otherwise. */
    default boolean canUseUrlConfig() {
        return false;
    }

    default boolean canUseGlobalUrlConfig() {
        return false;
    }

    default void setUrlConfigSwitch(boolean on) {
    }

    default void setGlobalUrlConfigSwitch(boolean on) {
    }

    default void setAllowAllOpen(boolean allow) {
    }

    default boolean allowAllOpen() {
        return false;
    }

    int getPageLoadedCount();

    /** Hands an activity result to the plugins of this web view. */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
