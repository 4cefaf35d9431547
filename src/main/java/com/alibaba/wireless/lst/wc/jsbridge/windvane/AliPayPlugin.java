/*
 * Routes Alipay-related page calls (payment, authorization, auth code, verification and password
 * check) to an IAliPayHandler. execute looks up the handler once and returns false if it is
 * missing or the action is unknown. Otherwise it dispatches and returns true at once, and the
 * result reaches the page later. Each private method subscribes to an Observable<String> from the
 * handler, adds the subscription to the shared CompositeSubscription, answers success from onNext
 * and error from onError, and differs only in how it shapes the arguments and the payload.
 * onDestroy unsubscribes them all.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.handler.IAliPayHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class AliPayPlugin extends BaseWvPlugin {

    private static final String METHOD_GET_AUTH_CODE = "getAuthCode";
    private static final String METHOD_PAY = "pay";
    private static final String METHOD_PAYORDER = "payOrder";
    private static final String METHOD_AUTH_ACCOUNT = "authAccount";
    private static final String METHOD_VERIFYALIPAY = "alipayVerify";
    private static final String METHOD_VERIFYALIPAY_ENV_STRING = "alipayVerifyEnvString";
    private static final String METHOD_CHECK_PWD = "checkpwd";
    private static final String METHOD_START_VERIFY = "startAlipayVerify";
    /**
     * Collects every in-flight handler subscription; once onDestroy has unsubscribed it, RxJava 1
     * unsubscribes any subscription added later immediately.
     */
    private final CompositeSubscription compositeSubscription = new CompositeSubscription();

    private void authorize(IAliPayHandler aliPayHandler, final WVCallBackContext wvCallBackContext) {
        Activity activity = getHost(wvCallBackContext);
        compositeSubscription.add(aliPayHandler.authorize(activity)
                .subscribe(new Subscriber<String>() {
                    // Completion adds nothing, so the page is answered only from onNext or
                    // onError; an Observable that completes without emitting leaves the callback
                    // unanswered.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        wvCallBackContext.error();
                    }

                    @Override
                    public void onNext(String s) {
                        // The emitted string is wrapped with a string success flag, e.g. "2088"
                        // becomes {"success":"true","alipayUserId":"2088"}.
                        Map<String, String> result = new HashMap<>();
                        result.put("success", "true");
                        result.put("alipayUserId", s);
                        WindvaneUtil.success(wvCallBackContext, result);
                    }
                }));
    }

    /**
     * pay and payOrder differ only in the handler method they call; both pass the params string on
     * unchanged as the order or payment info.
     */
    private void payOrder(IAliPayHandler aliPayHandler, final WVCallBackContext wvCallBackContext, String orderInfo) {
        Activity activity = getHost(wvCallBackContext);
        compositeSubscription.add(aliPayHandler.payOrder(activity, orderInfo).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                wvCallBackContext.error();
            }

            @Override
            public void onNext(String s) {
                // The raw string from the handler goes straight to success, whereas getAuthCode
                // sends its result through WindvaneUtil.success.
                wvCallBackContext.success(s);
            }
        }));
    }

    private void pay(IAliPayHandler aliPayHandler, final WVCallBackContext wvCallBackContext, String payInfo) {
        Activity activity = getHost(wvCallBackContext);
        compositeSubscription.add(aliPayHandler.pay(activity, payInfo).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                wvCallBackContext.error();
            }

            @Override
            public void onNext(String s) {
                wvCallBackContext.success(s);
            }
        }));
    }

    private void getAuthCode(IAliPayHandler aliPayHandler, final WVCallBackContext callBackContext, String sign) {
        Activity activity = getHost(callBackContext);
        // sign is the whole params string from execute, not a field extracted from it.
        compositeSubscription.add(aliPayHandler.getAuthCode(activity, sign).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callBackContext.error();
            }

            @Override
            public void onNext(String s) {
                WindvaneUtil.success(callBackContext, s);
            }
        }));
    }

    private void verifyAlipay(IAliPayHandler aliPayHandler, final WVCallBackContext callBackContext, String params) {
        // Params that do not parse are answered with an error at once and never reach the handler;
        // otherwise the parsed object, not the raw string, is passed on.
        JSONObject param = JSONUtil.parseSafe(params);
        if (param == null) {
            callBackContext.error();
            return;
        }

        Activity activity = getHost(callBackContext);
        compositeSubscription.add(aliPayHandler.verifyAlipay(activity, param).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The error message is expected to be a JSON object; if it does not parse, the
                // stack trace is printed and the error is sent without data.
                WVResult result = new WVResult();
                try {
                    result.setData(new org.json.JSONObject(e.getMessage()));
                } catch (org.json.JSONException e1) {
                    e1.printStackTrace();
                }
                callBackContext.error(result);
            }

            @Override
            public void onNext(String s) {

                // The emitted string is likewise parsed into the result's data; a non-JSON string
                // still yields success, just without data.
                WVResult result = new WVResult();
                try {
                    result.setData(new org.json.JSONObject(s));
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                callBackContext.success(result);
            }
        }));
    }

    private void checkPwd(IAliPayHandler aliPayHandler, final WVCallBackContext wvCallBackContext, String params) {
        Activity activity = getHost(wvCallBackContext);
        // The raw params string is passed to the handler, and its result is relayed unchanged.
        compositeSubscription.add(aliPayHandler.checkPwd(activity, params)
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
                        wvCallBackContext.success(s);
                    }
                }));
    }

    private void verifyAlipayEnvString(IAliPayHandler aliPayHandler, final WVCallBackContext wvCallBackContext, String params) {
        Activity activity = getHost(wvCallBackContext);
        // The params argument is not used; the handler is always called with null.
        compositeSubscription.add(aliPayHandler.getAlipayVerifyEnvString(activity, null)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors here carry the exception message as a plain string instead of
                        // being a bare error.
                        wvCallBackContext.error(e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        wvCallBackContext.success(s);
                    }
                }));
    }

    private void startVerify(IAliPayHandler aliPayHandler, final WVCallBackContext wvCallBackContext, String params) {
        Activity activity = getHost(wvCallBackContext);
        // Parsed with fastjson directly rather than JSONUtil.parseSafe, and passed to
        // verifyAlipayByToken as returned.
        JSONObject data = JSON.parseObject(params);
        compositeSubscription.add(aliPayHandler.verifyAlipayByToken(activity, data)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors and results are relayed as plain strings, the same as in
                        // verifyAlipayEnvString.
                        wvCallBackContext.error(e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        wvCallBackContext.success(s);
                    }
                }));
    }

    @Override
    public boolean execute(String action, String params, final WVCallBackContext wvCallBackContext) {

        IAliPayHandler aliPayHandler = getAliPayHandler(wvCallBackContext);
        if (aliPayHandler == null) {
            return false;
        }

        switch (action) {
            case METHOD_GET_AUTH_CODE:
                // Each case only starts the request; breaking out to return true means the call
                // was accepted, not that it succeeded.
                getAuthCode(aliPayHandler, wvCallBackContext, params);
                break;
            case METHOD_PAY:
                pay(aliPayHandler, wvCallBackContext, params);
                break;
            case METHOD_PAYORDER:
                payOrder(aliPayHandler, wvCallBackContext, params);
                break;
            case METHOD_VERIFYALIPAY:
                verifyAlipay(aliPayHandler, wvCallBackContext, params);
                break;
            case METHOD_CHECK_PWD:
                checkPwd(aliPayHandler, wvCallBackContext, params);
                break;
            case METHOD_VERIFYALIPAY_ENV_STRING:
                verifyAlipayEnvString(aliPayHandler, wvCallBackContext, params);
                break;
            case METHOD_AUTH_ACCOUNT:
                authorize(aliPayHandler, wvCallBackContext);
                break;
            case METHOD_START_VERIFY:
                startVerify(aliPayHandler, wvCallBackContext, params);
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public void onDestroy() {
        // Unsubscribing drops the results of requests still in flight, so their callbacks are
        // never answered.
        super.onDestroy();
        compositeSubscription.unsubscribe();
    }
}
