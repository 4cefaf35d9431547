/*
 * Translates a page's title-bar request, given as fastjson params, into calls on an IActionBar.
 * Text values are read as strings, colors go through Android's color parser, and menu lists are
 * built into NativeMenuInfo objects before being handed to the bar with the calling web view.
 * Holds no state, so one instance can serve any number of calls.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.graphics.Color;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.handler.IActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies what a page's call asks of the title bar: each setter reads its value from the call's
 * params under key and leaves the bar as it is when the value is missing or malformed. Menus are
 * {label, image, actionUrl, event} objects: an array under key, or the params themselves as one
 * menu when key is null.
 */
public class BarController {

    public void setActionBarTitle(IActionBar actionBar, JSONObject params, String key) {
        String title = params.getString(key);
        // Only a missing title is skipped; an empty string is still applied. The icon, background
        // URL and style, by contrast, skip empty values.
        if (title != null) {
            actionBar.setActionBarTitle(title);
        }
    }

    public void setActionBarIcon(IActionBar actionBar, JSONObject params, String key) {
        String url = params.getString(key);
        if (!TextUtils.isEmpty(url)) {
            actionBar.setActionBarIcon(url);
        }
    }

    public void setActionBarTextColor(IActionBar actionBar, JSONObject params, String key) {
        // A color such as "#FF0000" becomes 0xFFFF0000; an empty or unparseable value leaves the
        // text color unchanged.
        Integer color = parseColor(params.getString(key));
        if (color != null) {
            actionBar.setActionBarTextColor(color);
        }
    }

    public void setActionBarBackgroundColor(IActionBar actionBar, JSONObject params, String key) {
        Integer color = parseColor(params.getString(key));
        if (color != null) {
            actionBar.setActionBarBackground(color);
        }
    }

    public void setActionBarBackgroundUrl(IActionBar actionBar, JSONObject params, String key) {
        String url = params.getString(key);
        if (!TextUtils.isEmpty(url)) {
            actionBar.setActionBarBackground(url);
        }
    }

    public void setActionBarStyle(IActionBar actionBar, JSONObject params, String key) {
        String style = params.getString(key);
        if (!TextUtils.isEmpty(style)) {
            actionBar.setActionBarStyle(style);
        }
    }

    public void setActionBarExtMenus(IActionBar actionBar, IWVWebView webView, JSONObject params, String key) {
        List<IActionBar.NativeMenuInfo> menus = parseMenus(params, key);
        if (menus != null) {
            actionBar.setActionBarExtMenus(menus, webView);
        }
    }

    public void setActionBarMenus(IActionBar actionBar, IWVWebView webView, JSONObject params, String key) {
        List<IActionBar.NativeMenuInfo> menus = parseMenus(params, key);
        if (menus != null) {
            actionBar.setActionBarMenus(menus, webView);
        }
    }

    /**
     * The menus string goes to the bar as given, without parsing.
     */
    public void setActionBarRightMenus(IActionBar actionBar, IWVWebView webView, String menus) {
        actionBar.setActionBarRightMenus(menus, webView);
    }

    /** Answers the page with the right menus it set last, under "data". */
    public void getActionBarRightMenus(IActionBar actionBar, IWVWebView webView, WVCallBackContext callback) {
        WVResult result = new WVResult();
        String menus = actionBar.getActionBarRightMenus();
        // With no right menus set, the call still succeeds, just without a data field.
        if (menus != null) {
            result.addData("data", menus);
        }
        callback.success(result);
    }

    private static Integer parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        // Color.parseColor accepts #RRGGBB, #AARRGGBB and some color names, and throws
        // IllegalArgumentException for anything else, which is turned into null.
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static List<IActionBar.NativeMenuInfo> parseMenus(JSONObject params, String key) {
        JSONArray items;
        if (key == null) {
            items = new JSONArray();
            items.add(params);
        } else {
            Object value = params.get(key);
            try {
                // An array value is used as is, and a string is parsed as a JSON array. Any other
                // type, or a string that does not parse, yields null, so the bar is left
                // unchanged.
                items = value instanceof JSONArray ? (JSONArray) value
                        : value instanceof String ? JSON.parseArray((String) value) : null;
            } catch (RuntimeException e) {
                return null;
            }
        }
        if (items == null) {
            return null;
        }
        // An empty array gives an empty list, which is still passed to the bar. Null entries are
        // skipped, and missing fields stay null in the menu.
        List<IActionBar.NativeMenuInfo> menus = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item != null) {
                menus.add(new IActionBar.NativeMenuInfo(item.getString("label"), item.getString("image"),
                        item.getString("actionUrl"), item.getString("event")));
            }
        }
        return menus;
    }
}
