package com.alibaba.wireless.lst.wc.core;

import android.webkit.GeolocationPermissions;

/**
 * Encapsulate a callback for geolocation permission requests.
 */
public class LstGeolocationPermissionsCallback {

    /**
     * Only one of these is set. invoke forwards to whichever was given at construction.
     */
    private final com.uc.webview.export.GeolocationPermissions.Callback mUcCallback;
    private final GeolocationPermissions.Callback mCallback;

    LstGeolocationPermissionsCallback(com.uc.webview.export.GeolocationPermissions.Callback callback) {
        this.mUcCallback = callback;
        this.mCallback = null;
    }

    LstGeolocationPermissionsCallback(GeolocationPermissions.Callback callback) {
        this.mCallback = callback;
        this.mUcCallback = null;
    }

    /**
     * Wraps this object so a callback from the system engine can be passed to the UC API, and vice
     * versa. The answer still goes to the original engine callback.
     */
    com.uc.webview.export.GeolocationPermissions.Callback toUcGeolocationPermissionsCallback() {
        return new com.uc.webview.export.GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                LstGeolocationPermissionsCallback.this.invoke(origin, allow, retain);
            }
        };
    }

    GeolocationPermissions.Callback toGeolocationPermissionsCallback() {
        return new GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                LstGeolocationPermissionsCallback.this.invoke(origin, allow, retain);
            }
        };
    }


    /**
     * Callback method to be invoked to provide an answer to a permission request.
     *
     * @param origin   The origin of the Web content attempting to use the Geolocation API.
     * @param allow    Whether or not to allow the Web content access to Geolocation API.
     * @param retain   Whether the permission should be retained.
     */
    public void invoke(String origin,
                       boolean allow,
                       boolean retain) {
        // Origin and both flags pass through unchanged, so retain has the same meaning as on the
        // engine callback.
        if (mUcCallback != null) {
            mUcCallback.invoke(origin, allow, retain);
        } else {
            mCallback.invoke(origin, allow, retain);
        }
    }
}
