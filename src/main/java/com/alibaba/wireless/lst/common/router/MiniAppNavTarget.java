/*
 * Routing target for short links and mini-app paths. Its match rule accepts URLs whose host
 * contains a particular short-link domain, URLs that start with "/", or URLs with a particular
 * banner prefix. call turns the link into a destination URL through ShortLinkUtils and routes that
 * URL again through Router.
 */
package com.alibaba.wireless.lst.common.router;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.lst.common.router.utils.ShortLinkUtils;
import com.alibaba.wireless.lst.router.Router;
import com.alibaba.wireless.lst.router.base.Matchable;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;

public class MiniAppNavTarget implements NavTarget {

    @Override
    public MatchRuleEntry getMatchRuleEntry() {
        MatchRuleEntry entry = MatchRuleEntry
                .builder()
                .matchAction(new Matchable() {
                    @Override
                    public boolean matchable(String url,
                                             MatchRuleEntry matchRuleEntry) {
                        // An empty URL never matches. "/pages/x" matches because of its leading
                        // slash, whatever its host.
                        boolean rtn = false;
                        if (!TextUtils.isEmpty(url)) {
                            Uri uri = Uri.parse(url);
                            String host = uri.getHost();
                            if (!TextUtils.isEmpty(host) && host.contains(".tb.cn")) {
                                rtn = true;
                            }
                            if (url.startsWith("/") || url.startsWith("https://pathbanner.hemamax")) {
                                rtn = true;
                            }
                        }
                        return rtn;
                    }
                }).build();
        return entry;
    }

    @Override
    public Void call(RoutingModel model) {
        String uri = model.uri;
        if (!TextUtils.isEmpty(uri)) {
            // generateDestUrl is applied to the output of getRealUrl, so the order of these two
            // calls matters.
            uri = ShortLinkUtils.getRealUrl(uri);
            uri = ShortLinkUtils.generateDestUrl(uri);
            String url = uri;
            // Re-routes with only the model's context and the new URL string. The model's query,
            // path and extra parameter maps are not passed on.
            Router.getInstance().route(model.getContext(), url);
        }
        return null;
    }

}
