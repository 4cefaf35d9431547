/*
 * Registers a router target for QR-code login links. The match rule accepts any non-empty address
 * that starts with the login check address. call builds an intent from the routing model, carrying
 * its query parameters as extras, and starts the confirm screen by class name. A caller that is an
 * activity gets that screen's result under the model's request code; any other context starts the
 * screen in a new task.
 */
package com.alibaba.mmc.ruyistore.ruyi.login.ma;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.wireless.lst.common.router.NavTarget;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.router.base.Matchable;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.nav.forward.helper.IntentHelper;

/**
 * Target of a scanned QR-code login link: opens QrCodeLoginActivity, which confirms or refuses the
 * login on the other device. The link's query parameters (its "token" among them) become extras.
 */
public class LoginMaNavTarget implements NavTarget {

    static final String QR_CODE_LOGIN_URL = "https://login.m.taobao.com/qrcodeCheck.htm";
    /**
     * The class is named by string, so setClassName finds it at run time; renaming that activity
     * without changing this string breaks the start.
     */
    static final String QR_CODE_LOGIN_ACTIVITY = "com.alibaba.mmc.ruyistore.ruyi.login.ma.QrCodeLoginActivity";

    @Override
    public MatchRuleEntry getMatchRuleEntry() {
        return MatchRuleEntry.builder().matchAction(new Matchable() {
            @Override
            public boolean matchable(String url, MatchRuleEntry matchRuleEntry) {
                // A prefix test, so the address still matches with any query string after it.
                return !TextUtils.isEmpty(url) && url.startsWith(QR_CODE_LOGIN_URL);
            }
        }).build();
    }

    @Override
    public Void call(RoutingModel model) {
        Context context = model.getContext() != null ? model.getContext() : AppInfo.application();
        Intent intent = IntentHelper.Companion.getIntentFrom(model);
        // When the model carries no context, the application from AppInfo is used instead.
        intent.setClassName(context, QR_CODE_LOGIN_ACTIVITY);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, model.requestCode);
        } else {
            // Android refuses to start an activity from a non-activity context unless it is in a
            // new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return null;
    }
}
