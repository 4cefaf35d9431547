/*
 * Turns an incoming deep link into a start URL and publishes it on an event bus. startMainIfNeed
 * logs the URI and accepts only the "mmcryxd" scheme with host "nav". It then asks getStartUrl to
 * pick the target from the lst_url or url query parameter. getStartUrl may also attach a
 * back-navigation URL built from the decoded backurl parameter. A non-empty result is published as
 * a sticky event on the "nav_url" channel.
 */
package com.alibaba.mmc.ruyistore.ruyi.start;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.tracker.LstTracker;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UriNavHandler {
    private static String TAG = "UriNavHandler";
    private Context mContext;

    public UriNavHandler(Context context) {
        this.mContext = context;
    }

    /**
     * Every non-null URI is tracked before filtering, so rejected schemes are logged too; null or
     * other-scheme URIs return without publishing anything.
     */
    public void startMainIfNeed(Uri uri) {
        if (uri != null) {
            LstTracker.newCustomEvent(null).control(
                    "startMainIfNeed").property("url", uri.toString()).send();
        }
        if (uri == null || !"mmcryxd".equals(uri.getScheme()))
        {
            return;
        }

        String host = uri.getHost();
        String startUrl = null;
        if (host != null) {
            // Only host "nav" produces a start URL; any other host leaves startUrl null, so
            // nothing is published.
            switch (host) {
                // mmcryxd://nav?lst_url=xxx
                // mmcryxd://nav?url=xxx
                case "nav":
                    startUrl = getStartUrl(mContext, uri);
                    break;
            }
        }

        // Covers both an unknown host (null) and an empty lst_url/url value.
        if (!TextUtils.isEmpty(startUrl)) {
            // 处理完成再跳转
            EasyRxBus.with("nav_url").publishSticky(String.class, startUrl);
        }
    }

    private String getStartUrl(Context context, Uri uri) {
        if (uri != null) {
            LstTracker.newCustomEvent(null).control(
                    "schemaOpenUrl").property("url", uri.toString()).send();
        }
        // lst_url takes priority; url is used only when lst_url is null or empty, e.g.
        // nav?lst_url=&url=X yields X.
        String url = uri.getQueryParameter("lst_url");
        String submitSchemaUrl = uri.getQueryParameter("url");
        if (TextUtils.isEmpty(url)) {
            url = submitSchemaUrl;
        }
        if (url != null) {
            LstTracker.newCustomEvent(null).control("30000").property("url", url).send();
        }
        // The variable is reused to hold the backurl parameter.
        submitSchemaUrl = uri.getQueryParameter("backurl");
        try {
            if (!TextUtils.isEmpty(submitSchemaUrl)) {
                submitSchemaUrl = URLDecoder.decode(submitSchemaUrl, "utf-8");
                if (submitSchemaUrl != null) {
                    Uri removeUri = Uri.parse(submitSchemaUrl);
                    // The target is rewritten only when one exists and the decoded backurl has the
                    // scheme checked here; otherwise url is returned unchanged.
                    if (url != null && removeUri != null && "oppobrowser".equals(removeUri.getScheme())) {
                        String quitUrl = submitSchemaUrl + "resume?from=" + context.getPackageName();
                        Uri resultUrl = Uri.parse(url).buildUpon()
                            .appendQueryParameter("back_key_pressed_backurl", quitUrl)
                            .build();
                        url = resultUrl.toString();
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }
}
