/*
 * Routing target for web pages. Its match rule accepts URLs with no scheme or with a scheme that
 * starts with "http", and call opens them by sending an implicit intent for a web-view action. The
 * intent carries the routing model's parameters as extras, plus the URL both as the "URL" extra
 * and as the intent data.
 */
package com.alibaba.wireless.lst.common.router;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.lst.router.base.Matchable;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;

public class H5NavTarget implements NavTarget {

    @Override
    public MatchRuleEntry getMatchRuleEntry() {
        MatchRuleEntry entry = MatchRuleEntry
                .builder()
                .matchAction(new Matchable() {
                    @Override
                    public boolean matchable(String url,
                                             MatchRuleEntry matchRuleEntry) {
                        // startsWith lets "https" match as well as "http". A relative "/path" has
                        // no scheme, so it matches too.
                        boolean rtn = false;
                        Uri uri = Uri.parse(url);
                        String scheme = uri.getScheme();
                        if (TextUtils.isEmpty(scheme)
                                || scheme.startsWith("http")) {// 判断是否包含http协议
                            rtn = true;
                        }
                        return rtn;
                    }
                }).build();
        return entry;
    }

    @Override
    public Void call(RoutingModel model) {
        // The model's parameters are copied first, so the "URL" extra set below overrides any
        // parameter with that name.
        Intent intent = Forward.getIntentFrom(model);
        intent.setAction("com.alibaba.mmc.ruyistore.action.windvane");
        Uri uri = Uri.parse(model.uri);
        // Only for the item-create web page, the "text" query value is copied to a new "barcode"
        // parameter. For example, ?text=123 becomes ?text=123&barcode=123.
        if (uri != null && !TextUtils.isEmpty(model.uri) && model.uri.contains("app/tmall-xiaoyuan/ruyi-m-webview/item-create")) {
            String text = uri.getQueryParameter("text");
            if (!TextUtils.isEmpty(text)) {
                Uri.Builder uBuilder = uri.buildUpon();
                uBuilder.appendQueryParameter("barcode", text);
                uri = uBuilder.build();
            }
        }
        intent.putExtra("URL", uri != null ? uri.toString() : "");
        intent.setData(uri);
        // getIntentFrom returns a new intent, so the flags are 0 here and NEW_TASK is set. This
        // flag is needed when the model's context is the application context rather than an
        // activity.
        if(intent.getFlags() == 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // startActivity throws ActivityNotFoundException when no installed activity handles this
        // action.
        model.getContext().startActivity(intent);
        return null;
    }

}
