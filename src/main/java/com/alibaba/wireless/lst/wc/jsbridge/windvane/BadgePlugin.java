/*
 * Reads and clears unread-count badges through the badge handler, keyed by a type string taken
 * from the "TYPE" field of the params. execute parses the params once for both actions.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.handler.IBadgeHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;

public class BadgePlugin extends BaseWvPlugin {

    private static final String METHOD_GET_UNREAD_COUNT = "getUnreadCount";
    private static final String METHOD_CLEAR_UNREAD_COUNT = "clearUnreadCount";

    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        IBadgeHandler badgeHandler = getBadgeHandler(wvCallBackContext);
        if (badgeHandler == null) return false;

        JSONObject jsonObject = JSON.parseObject(params);
        // Stays null when params parse to nothing, and that null is then passed to the handler.
        String type = null;
        if (jsonObject != null) {
            type = jsonObject.getString("TYPE");
        }
        switch (action) {
            case METHOD_GET_UNREAD_COUNT:
                getUnreadCount(type, badgeHandler, wvCallBackContext);
                return true;
            case METHOD_CLEAR_UNREAD_COUNT:
                clearUnreadCount(type, badgeHandler);
                return true;
        }

        return false;
    }

    private void getUnreadCount(String type, IBadgeHandler badgeHandler, WVCallBackContext wvCallBackContext) {
        if (wvCallBackContext != null) {
            JSONObject jsonObject = new JSONObject();
            // The type becomes the key and the count becomes a string value, e.g. TYPE "msg" with
            // 3 unread yields {"msg":"3"}.
            jsonObject.put(type, String.valueOf(badgeHandler.getUnreadCount(type)));
            WindvaneUtil.success(wvCallBackContext, jsonObject);
        }
    }

    private void clearUnreadCount(String type, IBadgeHandler badgeHandler) {
        // Only the handler is called here; execute returns true without answering the callback.
        badgeHandler.clearUnreadCount(type);
    }
}
