/*
 * Lets a page drive the native header bar. Each action parses its params as JSON and calls the
 * matching setter or getter of a BarController, passing an IActionBar and the key to read. The bar
 * comes from the callback's Context when that implements IActionBar, and otherwise from the host
 * Activity; without either, the action is reported as unhandled. One BarController is held per
 * plugin instance and reused across calls.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.handler.IActionBar;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;

public class NativeHeaderPlugin extends BaseWvPlugin {

    private static final String ACTION_SET_LABEL = "setLabel";
    private static final String ACTION_SET_LABEL_COLOR = "setLabelColor";
    private static final String ACTION_SET_RIGHT_ITEMS = "setRightItems";
    private static final String ACTION_SET_STYLE = "setStyle";
    private static final String ACTION_SET_IMAGE = "setImage";
    private static final String ACTION_SET_BACKGROUND_COLOR = "setBackgroundColor";
    private static final String ACTION_SET_BACKGROUND_IMAGE = "setBackgroundImage";
    private static final String ACTION_GET_RIGHT_ITEMS = "getRightItems";
    private static final String ACTION_SET_MENU_ITEMS = "setMenuItems";
    private static final String ACTION_SET_BUTTON_ITEMS = "setButtonItems";
    private static final String ACTION_SET_HEADER_PARAM = "setHeaderParam";

    private final BarController mBarController = new BarController();

    @Override
    public boolean execute(String action, String params, WVCallBackContext callBackContext) {
        IActionBar actionBar = null;

        Context mContext = getContext(callBackContext);
        if (mContext != null) {
            if (mContext instanceof IActionBar) {
                actionBar = (IActionBar) mContext;
            }
        }

        // 取不到则尝试从 host 获取
        if (actionBar == null) {
            Activity host = getHost(callBackContext);
            if (host != null) {
                if (host instanceof IActionBar) {
                    actionBar = (IActionBar) host;
                }
            }
        }

        // This return happens before params are parsed, so a missing bar produces no error
        // callback for the page.
        if (actionBar == null) {
            return false;
        }

        JSONObject jsonObject = JSONUtil.parseSafe(params);
        // Bad params, unlike a missing bar, count as handled and answer with an error.
        if (jsonObject == null) {
            callBackContext.error();
            return true;
        }
        switch (action) {
            case ACTION_SET_LABEL:
                // Most setters read their value from the "data" key of the params object itself,
                // e.g. {"data": ...}.
                mBarController.setActionBarTitle(actionBar, jsonObject, "data");
                callBackContext.success();
                return true;
            case ACTION_SET_LABEL_COLOR:
                mBarController.setActionBarTextColor(actionBar, jsonObject, "data");
                callBackContext.success();
                return true;
            case ACTION_SET_RIGHT_ITEMS: {
                // Here "data" is read as a string and passed raw to the controller; if it is
                // absent, the page gets an error.
                String data = jsonObject.getString("data");
                if (data == null) {
                    callBackContext.error();
                } else {
                    mBarController.setActionBarRightMenus(actionBar, getWebView(callBackContext), data);
                    callBackContext.success();
                }
                return true;
            }
            case ACTION_GET_RIGHT_ITEMS:
                // No success call here: the controller receives the callback context and answers
                // it itself.
                mBarController.getActionBarRightMenus(actionBar, getWebView(callBackContext), callBackContext);
                return true;
            case ACTION_SET_STYLE:
                mBarController.setActionBarStyle(actionBar, jsonObject, "data");
                callBackContext.success();
                return true;
            case ACTION_SET_IMAGE:
                mBarController.setActionBarIcon(actionBar, jsonObject, "data");
                callBackContext.success();
                return true;
            case ACTION_SET_BACKGROUND_COLOR:
                mBarController.setActionBarBackgroundColor(actionBar, jsonObject, "data");
                callBackContext.success();
                return true;
            case ACTION_SET_BACKGROUND_IMAGE:
                mBarController.setActionBarBackgroundUrl(actionBar, jsonObject, "data");
                callBackContext.success();
                return true;
            case ACTION_SET_MENU_ITEMS:
                mBarController.setActionBarExtMenus(actionBar, getWebView(callBackContext), jsonObject, "data");
                callBackContext.success();
                return true;
            case ACTION_SET_BUTTON_ITEMS:
                mBarController.setActionBarMenus(actionBar, getWebView(callBackContext), jsonObject, "data");
                callBackContext.success();
                return true;
            case ACTION_SET_HEADER_PARAM: {
                // setHeaderParam reads "data" as text and parses it again as its own JSON object;
                // missing or unparseable text answers with an error.
                JSONObject data = JSONUtil.parseSafe(jsonObject.getString("data"));
                if (data == null) {
                    callBackContext.error();
                } else {
                    // Applies several settings in one call, each read from its own key: label,
                    // labelColor, backgroundColor, style, then the menuItems and buttonItems
                    // lists. There is no image or background-image step.
                    mBarController.setActionBarTitle(actionBar, data, "label");
                    mBarController.setActionBarTextColor(actionBar, data, "labelColor");
                    mBarController.setActionBarBackgroundColor(actionBar, data, "backgroundColor");
                    mBarController.setActionBarStyle(actionBar, data, "style");
                    mBarController.setActionBarExtMenus(actionBar, getWebView(callBackContext), data, "menuItems");
                    mBarController.setActionBarMenus(actionBar, getWebView(callBackContext), data, "buttonItems");
                    callBackContext.success();
                }
                return true;
            }
            default:
                break;
        }
        // Unknown action names reach this return only after the bar was found and the params
        // parsed.
        return false;
    }

}
