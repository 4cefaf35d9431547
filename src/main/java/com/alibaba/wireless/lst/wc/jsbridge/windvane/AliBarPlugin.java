/*
 * Lets a page drive the native action bar of the screen that hosts it. execute first finds an
 * IActionBar, trying the WebView's context and then the host activity, and returns false if
 * neither implements it. The clearing actions run without parameters. The setting actions need
 * parsed params and hand the per-key work to a BarController kept for the plugin's lifetime.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.handler.IActionBar;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;

public class AliBarPlugin extends BaseWvPlugin {
    private static final String ACTION_SET_RIGHT_ITEM = "setRightItem";
    private static final String ACTION_CLEAR_RIGHT_ITEM = "clearRightItem";
    private static final String ACTION_SET_MORE_ITEM = "setMoreItem";
    private static final String ACTION_CLEAR_MORE_ITEM = "clearMoreItem";
    private static final String ACTION_SET_INFO = "setBaseInfo";

    private final BarController mBarController = new BarController();

    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        Context context = getContext(wvCallBackContext);
        IActionBar actionBar = null;
        if (context != null && context instanceof IActionBar) {
            actionBar = (IActionBar) context;
        }
        if (actionBar == null) {
            Activity activity = getHost(wvCallBackContext);
            if (activity != null && activity instanceof  IActionBar) {
                actionBar = (IActionBar) activity;
            }
        }
        if (actionBar == null) return false;

        switch (action) {
            case ACTION_CLEAR_MORE_ITEM:
                actionBar.clearActionBarExtMenus();
                wvCallBackContext.success();
                return true;
            case ACTION_CLEAR_RIGHT_ITEM:
                actionBar.clearActionBarMenus();
                wvCallBackContext.success();
                return true;
        }

        // 这些方法需要参数
        JSONObject data = JSONUtil.parseSafe(params);
        // This check comes before the second switch, so any action not handled above, recognised
        // or not, gets an error callback and true when params do not parse.
        if (data == null) {
            wvCallBackContext.error();
            return true;
        }

        switch (action) {
            case ACTION_SET_INFO:
                // Each call reads its own key from the same object, e.g.
                // {"title":"Cart","titleColor":"#000000"} supplies a title and a text colour.
                mBarController.setActionBarTitle(actionBar, data, "title");
                mBarController.setActionBarIcon(actionBar, data, "titleImageUrl");
                mBarController.setActionBarTextColor(actionBar, data, "titleColor");
                mBarController.setActionBarBackgroundColor(actionBar, data, "backgroundColor");
                mBarController.setActionBarBackgroundUrl(actionBar, data, "backgroundImageUrl");
                wvCallBackContext.success();
                return true;
            case ACTION_SET_MORE_ITEM:
                // The WebView is passed along with the menu description; the last argument is null
                // for both menu setters.
                mBarController.setActionBarExtMenus(actionBar, getWebView(wvCallBackContext), data, null);
                wvCallBackContext.success();
                return true;
            case ACTION_SET_RIGHT_ITEM:
                mBarController.setActionBarMenus(actionBar, getWebView(wvCallBackContext), data, null);
                wvCallBackContext.success();
                return true;
        }
        return false;
    }
}
