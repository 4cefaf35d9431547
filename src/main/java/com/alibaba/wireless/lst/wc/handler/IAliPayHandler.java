/*
 * Declares the Alipay operations a page can trigger through the host app. Each takes the activity
 * to run in and returns an rx Observable, so the caller subscribes to receive the result string or
 * the failure asynchronously.
 */
package com.alibaba.wireless.lst.wc.handler;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

/**
 * Alipay for pages: each call answers once with Alipay's result string, or fails.
 */
public interface IAliPayHandler {
    Observable<String> getAuthCode(Activity activity, String sign);

    Observable<String> authorize(Activity activity);

    Observable<String> pay(Activity activity, String payInfo);

    Observable<String> payOrder(Activity activity, String orderInfo);

    Observable<String> checkPwd(Activity activity, String params);

    Observable<String> verifyAlipay(Activity activity, JSONObject params);

    Observable<String> verifyAlipayByToken(Activity activity, JSONObject params);

    Observable<String> getAlipayVerifyEnvString(Activity activity, String params);
}
