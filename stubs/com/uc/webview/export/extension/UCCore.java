// Stand-in for the UC WebView core's UCCore (com.uc.webview.export.extension): the core's setup and
// event entry. The UC core does not load in this build (see WebView), so events go nowhere.
package com.uc.webview.export.extension;

public class UCCore {
    public static Object notifyCoreEvent(int type, Object value) {
        return null;
    }
}
