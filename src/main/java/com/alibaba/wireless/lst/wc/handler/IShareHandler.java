package com.alibaba.wireless.lst.wc.handler;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Sharing for pages; targets names the channels to offer (null for all), and the outcome comes
 * back to the page's activity under requestCode.
 */
public interface IShareHandler {
    void shareLinkCard(Context context, String title, String description, String image, String url, JSONArray targets, int requestCode);

    void shareText(Context context, String text, JSONArray targets, int requestCode);

    void shareImage(Context context, String image, JSONArray targets, int requestCode);

    void shareTao(Context context, String title, String description, String image, String url, String templateId,
                  JSONObject templateParams, JSONArray targets, int requestCode);

    void shareTo(Context context, JSONObject params, int requestCode);
}
