/*
 * Shows native alert, confirm and prompt dialogs on behalf of a web page and reports which button
 * was pressed. execute parses the params once and dispatches by action to one of three builders,
 * each of which hands its texts and listeners to DialogUtil.show. Every outcome, including cancel,
 * is returned through WindvaneUtil.success with a type of confirm or cancel, so the page tells
 * choices apart by that field rather than by success or error.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.content.Context;
import android.content.DialogInterface;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.DialogUtil;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;

import java.util.HashMap;
import java.util.Map;

public class DialogPlugin extends BaseWvPlugin {
    private static final String METHOD_ALERT = "alert";
    private static final String METHOD_PROMPT = "prompt";
    private static final String METHOD_CONFIRM = "confirm";

    @Override
    public boolean execute(String action, String params, final WVCallBackContext callbackCtx) {
        JSONObject paramsObject = JSONUtil.parseSafe(params);
        // Params that do not parse to a JSON object reject every action, so no dialog opens.
        if (paramsObject == null) return false;
        switch (action) {
            case METHOD_PROMPT:
                prompt(paramsObject, callbackCtx);
                return true;
            case METHOD_ALERT:
                alert(paramsObject, callbackCtx);
                return true;
            case METHOD_CONFIRM:
                confirm(paramsObject, callbackCtx);
                return true;
        }
        // Unknown actions return false so the bridge can report them as unhandled.
        return false;
    }

    private void prompt(JSONObject params, final WVCallBackContext callbackCtx) {
        String message = params.getString("message");
        String defaultText = params.getString("defaultText");

        final Context context = getContext(callbackCtx);
        // The input field is built with the callback's context and holds the default text, if any;
        // its content is read only when OK is pressed.
        final EditText editText = new EditText(context);
        // Only a null default is skipped; an empty string is set as is.
        if (defaultText!=null) {
            editText.setText(defaultText);
        }
        // The prompt has no title and uses the platform's own OK and Cancel labels, unlike confirm
        // and alert.
        DialogUtil.show(getContext(callbackCtx), null, message, editText, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String userText = editText.getText().toString();
                Map<String, String> result = new HashMap<>();
                result.put("type", "confirm");
                // Example: the user types 42 and taps OK, so the page gets type confirm with
                // usertext 42; Cancel sends only type cancel.
                result.put("usertext", userText);
                WindvaneUtil.success(callbackCtx, result);
            }
        }, context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String, String> result = new HashMap<>();
                result.put("type", "cancel");
                WindvaneUtil.success(callbackCtx, result);
            }
        });
    }

    private void confirm(JSONObject params, final WVCallBackContext callbackCtx) {
        String title = params.getString("title");
        String okLabel = params.getString("okLabel");
        String message = params.getString("message");
        String cancelLabel = params.getString("cancelLabel");

        // A missing or empty title or label falls back to a built-in Chinese default, so the
        // dialog always has text on its title and buttons.
        title = TextUtils.isEmpty(title) ? "提示" : title;
        okLabel = TextUtils.isEmpty(okLabel) ? "确定" : okLabel;
        cancelLabel = TextUtils.isEmpty(cancelLabel) ? "取消" : cancelLabel;

        DialogUtil.show(getContext(callbackCtx), title, message,
                okLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> result = new HashMap<>();
                        result.put("type", "confirm");
                        WindvaneUtil.success(callbackCtx, result);
                    }
                },
                cancelLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> result = new HashMap<>();
                        result.put("type", "cancel");
                        WindvaneUtil.success(callbackCtx, result);
                    }
                },
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Map<String, String> result = new HashMap<>();
                        result.put("type", "cancel");
                        WindvaneUtil.success(callbackCtx, result);
                    }
                });
    }

    private void alert(JSONObject params, final WVCallBackContext callbackCtx) {
        String title = params.getString("title");
        String okLabel = params.getString("okLabel");
        String message = params.getString("message");

        title = TextUtils.isEmpty(title) ? "提示" : title;
        okLabel = TextUtils.isEmpty(okLabel) ? "确定" : okLabel;

        // Only one button is given; dismissing without it reports cancel, so an alert can still
        // answer either type.
        DialogUtil.show(getContext(callbackCtx), title, message,
                okLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> result = new HashMap<>();
                        result.put("type", "confirm");
                        WindvaneUtil.success(callbackCtx, result);
                    }
                },
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Map<String, String> result = new HashMap<>();
                        result.put("type", "cancel");
                        WindvaneUtil.success(callbackCtx, result);
                    }
                });
    }
}
