/*
 * Lets web pages save, read and remove string values by key through the host's storage handler,
 * answering each call on its callback right away. Each action needs the handler, parsable JSON and
 * a non-empty key, and the handler's own result decides success or error.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.handler.IStorageHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;

public class StoragePlugin extends BaseWvPlugin {
    private static final String METHOD_SAVE = "save";
    private static final String METHOD_GET = "get";
    private static final String METHOD_REMOVE = "remove";

    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        IStorageHandler iStorageHandler = getStorageHandler(wvCallBackContext);
        if(iStorageHandler == null) {
            return false;
        }
        JSONObject paramsObject = JSONUtil.parseSafe(params);
        if(paramsObject == null) {
            wvCallBackContext.error();
            return true;
        }
        String key = paramsObject.getString("key");
        if(TextUtils.isEmpty(key)) {
            wvCallBackContext.error();
            return true;
        }
        Context context = getContext(wvCallBackContext);
        switch (action) {
            case METHOD_SAVE:
                // A missing value is read as null and passed on as is; success depends only on
                // what save returns.
                String value = paramsObject.getString("value");
                if(iStorageHandler.save(context, key, value)) {
                    wvCallBackContext.success();
                } else {
                    wvCallBackContext.error();
                }
                return true;
            case METHOD_GET:
                // A null result for an absent key is still answered through WindvaneUtil.success,
                // never error.
                String content = iStorageHandler.get(context, key);
                WindvaneUtil.success(wvCallBackContext, content);
                return true;
            case METHOD_REMOVE:
                // delete's boolean decides success or error, the same way as save.
                if(iStorageHandler.delete(context, key)) {
                    wvCallBackContext.success();
                } else {
                    wvCallBackContext.error();
                }
                return true;
            default:
                return false;
        }
    }
}
