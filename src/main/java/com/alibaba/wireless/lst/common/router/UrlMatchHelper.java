package com.alibaba.wireless.lst.common.router;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks that a url can be routed by the route config.
 */
public class UrlMatchHelper {

    private UrlMatchHelper() {
    }

    /**
     * "urlStatus" tells whether the url names a scheme and host, once a scheme-relative url
     * ("//host/path") has been given https; "urlTarget" holds that url, or null when the status is
     * false.
     */
    public static Map<String, Object> fixUrlSchemeWithUri(Uri uri) {
        Uri target = uri;
        if (target != null && TextUtils.isEmpty(target.getScheme()) && target.toString().startsWith("//")) {
            target = Uri.parse("https:" + target);
        }
        boolean status = target != null && !TextUtils.isEmpty(target.getScheme())
                && !TextUtils.isEmpty(target.getHost());
        Map<String, Object> result = new HashMap<>();
        result.put("urlStatus", status);
        result.put("urlTarget", status ? target : null);
        return result;
    }
}
