/*
 * Bridges account-related page calls to the host's account and Alipay handlers. execute looks up
 * both handlers, the context, the host activity and the parsed params once per call, then switches
 * on the action name. Each branch checks that what it needs is present, calls the handler and
 * answers the page. The auth-code branch is asynchronous: its subscription goes into a shared
 * CompositeSubscription that onDestroy unsubscribes, so a result arriving after destruction never
 * reaches the callback.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.handler.IAccountHandler;
import com.alibaba.wireless.lst.wc.handler.IAliPayHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class AliAccountPlugin extends BaseWvPlugin {

    private static final String METHOD_MODIFY_PHONE = "modifyPhone";
    private static final String METHOD_MODIFY_PASSWORD = "modifyPassword";
    private static final String METHOD_NOTIFY_CLIENT = "notifyClient";
    private static final String METHOD_ON_ACTION = "onAction";
    private static final String METHOD_GET_AUTH_CODE = "getAuthCode";

    /**
     * Holds every pending auth-code request; in RxJava 1 a CompositeSubscription that has been
     * unsubscribed also unsubscribes anything added to it later, at once.
     */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    @Override
    public boolean execute(String action, String params, final WVCallBackContext wvCallBackContext) {
        final IAccountHandler accountHandler = getAccountHandler(wvCallBackContext);
        final IAliPayHandler aliPayHandler = getAliPayHandler(wvCallBackContext);
        Context context = getContext(wvCallBackContext);
        Activity activity = getHost(wvCallBackContext);
        // Parsed for every action, although only getAuthCode and notifyClient read it; a null
        // result makes those two branches return false.
        JSONObject data = JSONUtil.parseSafe(params);

        switch (action) {
            case METHOD_MODIFY_PASSWORD:
                // Returning false reports the call as unhandled when no account handler is
                // available.
                if (accountHandler == null) return false;

                accountHandler.requestModifyPassword(context);
                // Success is sent as soon as the handler is asked; it does not wait for the
                // password flow to finish.
                wvCallBackContext.success();
                return true;
            case METHOD_MODIFY_PHONE:
                if (accountHandler == null) return false;
                accountHandler.requestModifyPhone(context);
                wvCallBackContext.success();
                return true;
            case METHOD_GET_AUTH_CODE:
                if (aliPayHandler == null || data == null) return false;
                // Only the "sign" field is passed on, e.g. params {"sign":"abc"} call
                // getAuthCode(activity, "abc"); the string emitted by onNext goes back through
                // WindvaneUtil.success, and true is returned before any result arrives.
                compositeSubscription.add(aliPayHandler.getAuthCode(activity, data.getString("sign"))
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                wvCallBackContext.error();
                            }

                            @Override
                            public void onNext(String s) {
                                WindvaneUtil.success(wvCallBackContext, s);
                            }
                        }));
                return true;
            case METHOD_NOTIFY_CLIENT:
                if (data == null || accountHandler == null) return false;
                // For {"addrCode":"310000"} the handler receives "310000"; a missing key yields
                // null from fastjson's getString.
                accountHandler.updateAddressCode(context, data.getString("addrCode"));
                wvCallBackContext.success();
                return true;
            case METHOD_ON_ACTION:
                if (accountHandler == null) return false;
                accountHandler.onUserInfoChanged(context);
                wvCallBackContext.success();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeSubscription.unsubscribe();
    }
}
