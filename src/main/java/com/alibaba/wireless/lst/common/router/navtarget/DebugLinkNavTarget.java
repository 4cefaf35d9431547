/*
 * Each subclass names its schemes when it is built. getMatchRuleEntry builds a rule that accepts a
 * url whose scheme equals one of them, ignoring case. call then starts this app's own page for
 * that url, but only when the intent query finds a page for the url.
 */
package com.alibaba.wireless.lst.common.router.navtarget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.lst.common.router.NavTarget;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.router.base.Matchable;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.nav.forward.helper.IntentHelper;

/**
 * A debug build's target for links of some schemes: hands the link to the page of this app that
 * declares it, as NativeRouter does; nothing starts when no page does.
 */
abstract class DebugLinkNavTarget implements NavTarget {

    private final String[] schemes;

    DebugLinkNavTarget(String... schemes) {
        this.schemes = schemes;
    }

    @Override
    public MatchRuleEntry getMatchRuleEntry() {
        return MatchRuleEntry.builder().matchAction(new Matchable() {
            @Override
            public boolean matchable(String url, MatchRuleEntry matchRuleEntry) {
                // A null url, or a url with no scheme, gives a null scheme. equalsIgnoreCase never
                // matches null, so such urls are not matched.
                String scheme = url == null ? null : Uri.parse(url).getScheme();
                for (String s : schemes) {
                    if (s.equalsIgnoreCase(scheme)) {
                        return true;
                    }
                }
                return false;
            }
        }).build();
    }

    @Override
    public Void call(RoutingModel model) {
        // When no page is found, call returns without starting anything, so the link is dropped
        // without any error.
        if (IntentHelper.Companion.queryIntentWithData(model.uri) == null) {
            return null;
        }
        // Without a context in the model, the application context is used. That context is not an
        // Activity, which is why FLAG_ACTIVITY_NEW_TASK is added below.
        Context context = model.getContext() != null ? model.getContext() : AppInfo.application();
        Intent intent = IntentHelper.Companion.getIntentFrom(model);
        intent.setData(Uri.parse(model.uri));
        // Setting the package keeps the intent to this app's pages, even when other apps also
        // declare the scheme.
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return null;
    }
}
