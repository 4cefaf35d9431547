package com.alibaba.mmc.ruyistore.ruyi.wv;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.handler.IAliPayHandler;
import com.alipay.sdk.app.PayTask;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Alipay for web pages: payments go through the Alipay SDK's PayTask off the main thread and
 * answer on it. The app has no Alipay authorisation or verification flow, so those calls fail.
 */
public class WebAliPayHandler implements IAliPayHandler {

    @Override
    public Observable<String> pay(final Activity activity, final String payInfo) {
        return onWorker(new Callable<String>() {
            @Override
            public String call() {
                return new PayTask(activity).pay(payInfo, true);
            }
        });
    }

    /** Answers the SDK's result (resultStatus, memo, result) as JSON. */
    @Override
    public Observable<String> payOrder(final Activity activity, final String orderInfo) {
        return onWorker(new Callable<String>() {
            @Override
            public String call() {
                return JSON.toJSONString(new PayTask(activity).payV2(orderInfo, true));
            }
        });
    }

    @Override
    public Observable<String> getAuthCode(Activity activity, String sign) {
        return unavailable("getAuthCode");
    }

    @Override
    public Observable<String> authorize(Activity activity) {
        return unavailable("authorize");
    }

    @Override
    public Observable<String> checkPwd(Activity activity, String params) {
        return unavailable("checkPwd");
    }

    @Override
    public Observable<String> verifyAlipay(Activity activity, JSONObject params) {
        return unavailable("verifyAlipay");
    }

    @Override
    public Observable<String> verifyAlipayByToken(Activity activity, JSONObject params) {
        return unavailable("verifyAlipayByToken");
    }

    @Override
    public Observable<String> getAlipayVerifyEnvString(Activity activity, String params) {
        return unavailable("getAlipayVerifyEnvString");
    }

    private static Observable<String> onWorker(Callable<String> call) {
        return Observable.fromCallable(call).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** The error's message is JSON, as the plugin hands it to the page. */
    private static Observable<String> unavailable(String method) {
        return Observable.error(new UnsupportedOperationException("{\"msg\":\"" + method + " is not available\"}"));
    }
}
