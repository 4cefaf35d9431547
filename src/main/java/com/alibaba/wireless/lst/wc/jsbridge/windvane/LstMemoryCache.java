/*
 * Bridges a web page to the shared MemoryCache singleton. The "read" action looks up a key and the
 * "write" action stores a value, either in memory or, when the "persisted" flag is set, in
 * persisted storage that needs the Context. Params must be a JSON object. The optional
 * "userIsolated" and "persisted" booleans are read first and passed to every cache call. Parse
 * failures are sent as tracker events and not thrown.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.util.MemoryCache;

import org.json.JSONException;

public class LstMemoryCache extends BaseWvPlugin {

    @Override
    public boolean execute(String s, String params, WVCallBackContext callBackContext) {
        Context context = getContext(callBackContext);
        // Returning false without a callback reports the call as unhandled; the Context is
        // required because the persisted cache paths need it.
        if (TextUtils.isEmpty(s) || context == null) {
            return false;
        }

        JSONObject object = null;
        try {
            object = JSON.parseObject(params);
        } catch (Exception e) {
            LstTracker.newCustomEvent("LstMemoryCache")
                    .control("parse_param_error")
                    .property("exception", Log.getStackTraceString(e))
                    .send();
        }
        // Covers both a parse exception and input that parses to null.
        if (object == null) {
            return false;
        }

        // A missing or unreadable flag falls back to false, so omitting both flags reads or writes
        // the plain in-memory cache without user isolation.
        boolean userIsolated = false;
        try {
            userIsolated = object.getBooleanValue("userIsolated");
        } catch (Exception e) {
            LstTracker.newCustomEvent("LstMemoryCache")
                    .control("parse_userIsolated_error")
                    .property("exception", Log.getStackTraceString(e))
                    .send();
        }


        boolean persisted = false;
        try {
            persisted = object.getBooleanValue("persisted");
        } catch (Exception e) {
            LstTracker.newCustomEvent("LstMemoryCache")
                    .control("parse_persisted_error")
                    .property("exception", Log.getStackTraceString(e))
                    .send();
        }
        if ("read".equals(s)) {
            String key = object.getString("key");
            if (TextUtils.isEmpty(key)) {
                return false;
            }
            Object data;
            if (persisted) {
                data = MemoryCache.singleInstance().getPersistedCache(context, key, userIsolated, "");
            } else {
                data = MemoryCache.singleInstance().get(key, userIsolated);
            }
            JSONObject resultJO = new JSONObject();
            // A JSONObject stays a nested object and anything else is sent in its string form. A
            // missing entry leaves "value" out, so the page gets {} rather than an error.
            if (data instanceof JSONObject) {
                resultJO.put("value", (JSONObject) data);
            } else if (data != null) {
                resultJO.put("value", data.toString());
            }
            try {
                WVResult result = new WVResult();
                // WVResult takes an org.json object, so the fastjson result is serialized and then
                // parsed again.
                result.setData(new org.json.JSONObject(resultJO.toJSONString()));
                callBackContext.success(result);
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
            return true;
        } else if ("write".equals(s)) {
            Object value = object.get("value");
            String keyResult;
            String key = object.getString("key");
            if (persisted) {
                // Persisted values are stored as their JSON text, while the in-memory path keeps
                // the raw object.
                keyResult = MemoryCache.singleInstance().putPersistedCache(context, key, JSON.toJSONString(value), userIsolated);
            } else {
                keyResult = MemoryCache.singleInstance().put(key, value, userIsolated);
            }
            WVResult result = new WVResult();
            try {
                org.json.JSONObject j = new org.json.JSONObject();
                // The page gets back the key string returned by the cache call.
                j.put("key", keyResult);
                result.setData(j);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBackContext.success(result);
            return true;
        }

        return false;
    }
}
