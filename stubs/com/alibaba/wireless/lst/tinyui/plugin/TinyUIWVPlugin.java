// Stand-in for the TinyUI renderer's JS-bridge plugin (com.alibaba.wireless.lst.tinyui): lets a web
// page open a TinyUI page (a tinyui page, sheet or float) over itself. Action "open" with
// {"url": ..., "params": {...}} hands the page to the app's navigator callback given to TinyUI.init.
package com.alibaba.wireless.lst.tinyui.plugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tinyui.TinyUI;

public class TinyUIWVPlugin extends WVApiPlugin {
    @Override
    protected boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"open".equals(action)) {
            return false;
        }
        JSONObject request = TextUtils.isEmpty(params) ? new JSONObject() : JSON.parseObject(params);
        String url = request.getString("url");
        if (TextUtils.isEmpty(url) || TinyUI.getNavigator() == null) {
            callback.error();
            return true;
        }
        TinyUI.getNavigator().to(mContext, url, request.getJSONObject("params"), -1);
        callback.success();
        return true;
    }
}
