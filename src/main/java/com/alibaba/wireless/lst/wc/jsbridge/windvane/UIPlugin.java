/*
 * Copies text from a web page to the system clipboard through the addToClipboard action, answering
 * success or error on the caller's callback.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;

public class UIPlugin extends BaseWvPlugin {
    private static final String METHOD_ADD_CLIPBOARD = "addToClipboard";
    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        // Only addToClipboard is handled; for it true is returned whether or not the copy worked,
        // with the outcome sent as success or error.
        switch (action) {
            case METHOD_ADD_CLIPBOARD:
                if(addToClipboard(getContext(wvCallBackContext), params)) {
                    wvCallBackContext.success();
                } else {
                    wvCallBackContext.error();
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Only the first string is read, and it fails only when that is not JSON; a missing content
     * field still sets a clip, with null text and a null label.
     */
    private boolean addToClipboard(Context context, String... params) {
        JSONObject param = JSONUtil.parseSafe(params[0]);
        if(param == null) {
            return false;
        }
        ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData content = ClipData.newPlainText(null, param.getString("content"));
        clipboardManager.setPrimaryClip(content);
        return true;
    }
}
