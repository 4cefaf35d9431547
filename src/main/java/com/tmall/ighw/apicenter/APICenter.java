/*
 * Calls to server APIs through the MTOP gateway, in blocking fashion. init must run first: it
 * keeps the application context and a Config, which is an empty Config when none is given. call
 * then builds an MTOP request from the API name, version and params, sends it on the calling
 * thread, and either parses the answer's data into the requested type or throws ApiException. The
 * Config's adapter factories are only stored here.
 */
package com.tmall.ighw.apicenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.tmall.ighw.apicenter.adapter.rxjava.RxJavaCallAdapterFactory;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * The ighw modules' calls to their server APIs, made through the MTOP gateway.
 */
public class APICenter {

    public static class Config {
        private final List<RxJavaCallAdapterFactory> callAdapterFactories = new ArrayList<>();

        public Config addCallAdapterFactory(RxJavaCallAdapterFactory factory) {
            callAdapterFactories.add(factory);
            return this;
        }

        /**
         * Returns the live list, so changes made through it are seen by any later reader.
         */
        public List<RxJavaCallAdapterFactory> getCallAdapterFactories() {
            return callAdapterFactories;
        }
    }

    private static volatile Context sContext;
    private static volatile Config sConfig;

    public static void init(Context context, Config config) {
        // The application context is kept instead of the caller's, so no short-lived context is
        // held by this static field.
        sContext = context.getApplicationContext();
        sConfig = config != null ? config : new Config();
    }

    /**
     * Calls the API with the params as its data, on the calling thread. The answer's data is parsed
     * into the type; an answer that is no success is thrown as ApiException.
     */
    public static <T> T call(String api, String version, Map<String, Object> params, String ttid, Class<T> type)
            throws ApiException {
        // The volatile field is read once, so the null check and the later use see the same
        // context.
        Context context = sContext;
        if (context == null) {
            throw new ApiException("NOT_INIT", "APICenter.init has not run");
        }
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion(version);
        // The params become the request's JSON data, for example {"bizCode":"x"}.
        request.setData(new JSONObject(params).toString());
        MtopResponse response = Mtop.instance(context).build(request, ttid).syncRequest();
        if (response == null || !response.isApiSuccess()) {
            // A missing response gives code NO_RESPONSE with an empty message; otherwise the
            // gateway's return code and message are used.
            throw new ApiException(response == null ? "NO_RESPONSE" : response.getRetCode(),
                    response == null ? "" : response.getRetMsg());
        }
        JSONObject data = response.getDataJsonObject();
        // A missing data object is parsed as "{}", giving an instance with default field values
        // instead of null.
        return JSON.parseObject(data == null ? "{}" : data.toString(), type);
    }

    public static class ApiException extends Exception {
        public final String code;

        public ApiException(String code, String msg) {
            // The message joins code and text with "::", for example "NOT_INIT::APICenter.init has
            // not run".
            super(code + "::" + msg);
            this.code = code;
        }
    }
}
