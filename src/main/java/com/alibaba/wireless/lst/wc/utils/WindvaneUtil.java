/*
 * Helpers for WindVane JS bridge handlers: they find the Activity hosting a web view, reply to a
 * JS call as success or failure in several payload shapes, and choose a cache file location for
 * photos. The success and error overloads wrap data in JsBridgeResult and send its string form.
 * successCallback and errorCallback build their own envelope and also log a tracking event.
 */
package com.alibaba.wireless.lst.wc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.taobao.windvane.cache.WVCacheManager;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.util.DigestUtils;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;

import java.io.File;
import java.util.Map;

public class WindvaneUtil {

    /**
     * Returns null for a null view or context. Otherwise it returns the context itself if that is
     * an Activity, or else the base of one ContextWrapper layer if that is an Activity.
     */
    public static Activity getHost(IWVWebView webView){
        if (webView == null) {
            return null;
        }
        Context context = webView.getContext();
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity)context;
        } else if (context instanceof ContextWrapper) {
            context = ((ContextWrapper)context).getBaseContext();
        }
        if (context instanceof Activity) {
            return ((Activity)context);
        }
        return null;
    }



    /**
     * Sends a WVResult carrying the text under the msg key, unlike the other error overloads,
     * which send a JsBridgeResult string.
     */
    public static void error(WVCallBackContext callback,String msg) {
        WVResult error = new WVResult();
        error.addData("msg", msg);
        callback.error(error);
    }

    public static void success(WVCallBackContext wvCallBackContext, String str) {
        JsBridgeResult result = new JsBridgeResult().setData(str).setSuccess(true);

        wvCallBackContext.success(result.toString());
    }

    public static void success(WVCallBackContext wvCallBackContext, Map<String, ?> map) {
        JsBridgeResult result = new JsBridgeResult().setData(map).setSuccess(true);

        wvCallBackContext.success(result.toString());
    }

    public static void error(WVCallBackContext wvCallBackContext, Map<String, ?> map) {
        JsBridgeResult result = new JsBridgeResult().setData(map).setSuccess(false);

        wvCallBackContext.error(result.toString());
    }

    /**
     * The envelope uses string flags: success false, ret HY_FAILED and status FAILED, with the
     * given object under data. The reply is sent before the tracking event, which records the page
     * URL and the error payload.
     */
    public static void errorCallback(WVCallBackContext wvCallBackContext, JSONObject jsonObject) {
        JSONObject result = new JSONObject();
        result.put("data", jsonObject);
        result.put("success", "false");
        result.put("ret", "HY_FAILED");
        result.put("status", "FAILED");
        wvCallBackContext.error(result.toJSONString());
        LstTracker.newCustomEvent("Page_MMC_WebView")
                .arg1("JSBridgeCollection")
                .property("pageUrl", wvCallBackContext.getWebview().getUrl())
                .property("success", "false")
                .property("errorInfo", jsonObject.toJSONString())
                .send();
    }

    public static void success(WVCallBackContext wvCallBackContext, JSONObject jsonObject) {
        JsBridgeResult result = new JsBridgeResult().setData(jsonObject).setSuccess(true);

        wvCallBackContext.success(result.toString());
    }

    /**
     * Mirrors errorCallback with success true, HY_SUCCESS and SUCCESS. The tracked event carries
     * the payload under data instead of errorInfo.
     */
    public static void successCallback(WVCallBackContext wvCallBackContext, JSONObject jsonObject) {
        JSONObject result = new JSONObject();
        result.put("data", jsonObject);
        result.put("success", "true");
        result.put("ret", "HY_SUCCESS");
        result.put("status", "SUCCESS");
        wvCallBackContext.success(result.toJSONString());
        LstTracker.newCustomEvent("Page_MMC_WebView")
                .arg1("JSBridgeCollection")
                .property("pageUrl", wvCallBackContext.getWebview().getUrl())
                .property("success", "true")
                .property("data", jsonObject.toJSONString())
                .send();
    }

    public static void success(WVCallBackContext wvCallBackContext, JSONArray jsonArray) {
        JsBridgeResult result = new JsBridgeResult().setData(jsonArray).setSuccess(true);

        wvCallBackContext.success(result.toString());
    }

    /**
     * The current time in the hashed URL gives a new name each millisecond. The cache directory is
     * created if missing, but the file itself is not created; only its path is returned.
     */
    public static File createTempFile(boolean isImpl) {
        // 文件名取自带时间戳的 wvcache 地址的 MD5
        String url = "//127.0.0.1/wvcache/photo.jpg?_wvcrc=1" + "&t=" + System.currentTimeMillis();
        String cacheDir = WVCacheManager.getInstance().getCacheDir(true);
        File path = new File(cacheDir);
        if (!path.exists()) {
            path.mkdirs();
        }
        File tmpFile = new File(cacheDir, DigestUtils.md5ToHex(url));
        return tmpFile;
    }
}
