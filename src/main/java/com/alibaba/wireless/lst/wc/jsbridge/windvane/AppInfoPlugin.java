/*
 * Answers page requests for app and device information and handles two home-tab actions. execute
 * switches on the action. getAppInfo builds a JSON object from the login library, build info,
 * package metadata, the night-mode flag and the configured environment. clearTabCache drops the
 * cached tab list from shared preferences, and reloadTab only publishes an event on a named bus.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.alibaba.wireless.lst.platform.core.utils.ContextUtil;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;
import com.taobao.login4android.Login;

public class AppInfoPlugin extends BaseWvPlugin {
    private static final String METHOD_GET_APP_INFO = "getAppInfo";
    private static final String METHOD_CLEAR_TAB_CACHE = "clearTabCache";
    private static final String METHOD_RELOAD_TAB = "reloadTab";

    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        switch (action) {
            case METHOD_CLEAR_TAB_CACHE:
                clearTabCache(wvCallBackContext);
                return true;
            case METHOD_GET_APP_INFO:
                getAppInfo(wvCallBackContext);
                return true;
            case METHOD_RELOAD_TAB:
                // Publishes the string "reload" under the type String on the
                // "lxb_reload_homepage_tabs" topic; the page is not sent a callback.
                EasyRxBus.with("lxb_reload_homepage_tabs").publish(String.class, "reload");
                return true;
        }
        return false;
    }

    private void getAppInfo(WVCallBackContext wvCallBackContext) {
        JSONObject dataObj = new JSONObject();
        Context context = getContext(wvCallBackContext);
        if (context == null) {
            wvCallBackContext.error();
            return;
        }
        dataObj.put("refreshTrigger", "true");
        // The user id comes from the Login library, not from the account handler used by the other
        // plugins.
        dataObj.put("userId", Login.getUserId());
        dataObj.put("osVersion", Build.VERSION.RELEASE);
        dataObj.put("os", "Android");

        dataObj.put("id", context.getPackageName());
        dataObj.put("version", ContextUtil.getVersionName(context));
        dataObj.put("versionCode", ContextUtil.getVersionCode(context));
        // Only the night bits of uiMode are compared, e.g. uiMode 0x21 masked with 0x30 gives
        // 0x20, which is UI_MODE_NIGHT_YES, so "true"; NIGHT_NO or an undefined night mode gives
        // "false".
        dataObj.put("darkMode", (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES ? "false" : "true");
        switch (AliAppConfig.get().getEnvEnum()) {
            case ONLINE:
                dataObj.put("env", "online");
                break;
            case PREPARE:
                dataObj.put("env", "pre");
                break;
            case DAILY:
                dataObj.put("env", "daily");
                break;
            // Any other environment value is reported as online.
            default:
                dataObj.put("env", "online");
        }
        WindvaneUtil.success(wvCallBackContext, dataObj);
    }

    private void clearTabCache(WVCallBackContext wvCallBackContext) {
        Context context = getContext(wvCallBackContext);
        if (context == null) {
            wvCallBackContext.error();
            return;
        }
        // Writing null for a key removes it from SharedPreferences; apply updates memory at once
        // and writes to disk asynchronously, so success is sent before the write lands.
        context.getSharedPreferences("tabItemsSharePrefs",
                Context.MODE_PRIVATE).edit().putString("tabItems", null)
                .apply();
        wvCallBackContext.success();
    }
}
