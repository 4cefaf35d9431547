package com.tmall.ighw.wc.plugins;

import com.alibaba.fastjson.JSONObject;

/**
 * The body a web-container plugin answers a page with: whether the call worked, its data and a
 * message for people.
 */
public class JsResult {
    private final boolean success;
    private final Object data;
    private final String msg;

    public JsResult(boolean success, Object data, String msg) {
        this.success = success;
        this.data = data;
        this.msg = msg;
    }

    public JSONObject getJSON() {
        JSONObject json = new JSONObject();
        json.put("success", success);
        json.put("data", data);
        json.put("msg", msg);
        return json;
    }
}
