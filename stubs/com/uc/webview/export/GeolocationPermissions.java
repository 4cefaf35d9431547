// Stand-in for the UC WebView core's GeolocationPermissions (com.uc.webview.export): the answer to a
// page's location request. The UC core does not load in this build (see WebView).
package com.uc.webview.export;

public class GeolocationPermissions {
    public interface Callback {
        void invoke(String origin, boolean allow, boolean retain);
    }
}
