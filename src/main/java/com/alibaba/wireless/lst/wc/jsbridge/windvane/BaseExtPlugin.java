/*
 * Adds native back, window opening and a location-permission check on top of a base WVBase plugin.
 * The constructor sets a WVBase as proxy. execute handles its three actions itself and passes
 * every other action to BaseWvPlugin.execute. openWin parses the params and asks the base handler
 * to open the given URL.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.Manifest;
import android.app.Activity;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.api.WVBase;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.handler.IBaseHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;
import com.alibaba.wireless.lst.wc.utils.PermissionUtilKt;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;

public class BaseExtPlugin extends BaseWvPlugin<WVBase> {
    private static final String METHOD_OPEN_WIN = "openWindow";
    private static final String METHOD_BACK = "nativeBack";
    private static final String METHOD_CHECK_LOCATION_PERMISSION = "checkLocationPermission";

    public BaseExtPlugin() {
        setProxy(new WVBase());
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        Activity activity = getHost(wvCallBackContext);
        switch (action) {
            case METHOD_BACK:
                if (activity != null) {
                    // With no host activity nothing happens, yet true is still returned and no
                    // callback is sent.
                    activity.finish();
                }
                return true;
            case METHOD_OPEN_WIN:
                boolean ret = openWin(params, wvCallBackContext);
                if (ret) {
                    wvCallBackContext.success();
                } else {
                    wvCallBackContext.error();
                }
                return true;
            case METHOD_CHECK_LOCATION_PERMISSION:
            {
                // The answer is always a success callback; the "result" field carries allow or
                // deny.
                JSONObject resultJson = new JSONObject();
                if (activity == null) {
                    resultJson.put("result", "deny");
                    WindvaneUtil.success(wvCallBackContext, resultJson);
                    return true;
                }
                boolean perFine = PermissionUtilKt.checkPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, activity);
                boolean perCoarse = PermissionUtilKt.checkPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION, activity);
                // Fine and coarse location must both be granted for "allow"; coarse alone gives
                // "deny".
                if (perFine && perCoarse) {
                    resultJson.put("result", "allow");
                    WindvaneUtil.success(wvCallBackContext, resultJson);
                } else {
                    resultJson.put("result", "deny");
                    WindvaneUtil.success(wvCallBackContext, resultJson);
                }
            }
                return true;
        }

        return super.execute(action, params, wvCallBackContext);
    }

    private boolean openWin(String params, WVCallBackContext wvCallBackContext) {
        JSONObject data = JSONUtil.parseSafe(params);
        if (data == null) return false;

        IBaseHandler baseHandler = getBaseHandler(wvCallBackContext);
        if (baseHandler == null) return false;

        String url = data.getString("url");
        // The URL is null when the key is missing; the last two arguments are fixed at null and
        // -1.
        baseHandler.open(getContext(wvCallBackContext), getWebView(wvCallBackContext), url, null, -1);

        return true;
    }
}
