package com.alibaba.wireless.lst.common.utils;

import android.net.Uri;

/**
 * Url helpers of the route config.
 */
public class UrlUtil {

    private UrlUtil() {
    }

    /**
     * The url without its tracking parameter "spm"; the other query parameters keep their order.
     */
    public static String removeSpm(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (!uri.isHierarchical() || uri.getQueryParameter("spm") == null) {
            return url;
        }
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!"spm".equals(name)) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        return builder.build().toString();
    }
}
