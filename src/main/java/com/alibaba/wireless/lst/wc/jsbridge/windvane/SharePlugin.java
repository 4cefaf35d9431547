/*
 * Bridges web-page share requests to the host's share handler and reports the outcome back.
 * execute parses the JSON parameters, picks share, shareTo or shareImage, and starts the share
 * with request code 8007; shareImage is rewritten into an ordinary image share. The handler's
 * activity result returns through onActivityResult, which logs a tracking event and answers the
 * stored callback, firing a platform event first on success. The callback field is set only after
 * the parameters and handler are present, so early failures leave any earlier callback in place.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.handler.IShareHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;
import com.alibaba.wireless.lst.wc.utils.UTUtil;

import java.util.HashMap;

public class SharePlugin extends BaseWvPlugin {
    public static final String SHARE_TYPE_TEXT = "text";
    public static final String SHARE_TYPE_IMAGE = "image";
    public static final String SHARE_TYPE_TAO = "tao";
    public static final String SHARE_TYPE_WEB_PAGE = "linkCard";

    private static final String METHOD_SHARE = "share";

    private static final String METHOD_SHARE_IMAGE = "shareImage";

    private static final String METHOD_SHARE_TO = "shareTo";
    /**
     * Shared by execute, answerError and onActivityResult; it holds the callback of the most
     * recent call that got past the parameter and handler checks.
     */
    private WVCallBackContext callBackContext;
    /**
     * Returns false for unparsable parameters, a missing share handler or an unknown action; the
     * three share actions return true and answer later through onActivityResult or answerError.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        JSONObject paramsObject = JSONUtil.parseSafe(params);
        if(paramsObject == null) {
            return false;
        }
        IShareHandler shareHandler = getShareHandler(wvCallBackContext);
        if(shareHandler == null) {
            return false;
        }
        callBackContext = wvCallBackContext;
        switch (action){
            case METHOD_SHARE:
                share(getContext(wvCallBackContext),
                        shareHandler,
                        paramsObject,
                        8007);
                return true;
            case METHOD_SHARE_TO:
                shareTo(getContext(wvCallBackContext), shareHandler, paramsObject, 8007);
                return true;
            case METHOD_SHARE_IMAGE:
                // Converts {"url":"a.png"} into {"type":"image","data":{"image":"a.png"}} so the
                // normal image branch of share handles it.
                JSONObject shareParams = new JSONObject();
                JSONObject data = new JSONObject();
                data.put("image",paramsObject.getString("url"));
                shareParams.put("type", "image");
                shareParams.put("data", data);
                share(
                        getContext(wvCallBackContext),
                        shareHandler,
                        shareParams,
                        8007
                );
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class still sees every result; only code 8007 is treated here.
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 8007){
            // Without a stored callback there is nobody to answer, so the result is dropped
            // without tracking.
            if(callBackContext == null){
                return;
            }
            // Any code other than RESULT_OK, including a cancel (RESULT_CANCELED, 0), is tracked
            // as an error with its code and answered with error().
            if(resultCode != Activity.RESULT_OK){
                HashMap<String,String> trackParams = new HashMap<>();
                trackParams.put("ret", "error");
                trackParams.put("resultCode", String.valueOf(resultCode));
                UTUtil.customEvent("share", trackParams);
                callBackContext.error();
            } else {
                /**
                 * 通知前端用户分享到哪个运营
                 */
                String platform = "";
                // The platform event is fired only when an intent came back; a missing intent or
                // extra still ends in success, with an empty platform string tracked.
                if(data!=null){
                    String extraPlatform = data.getStringExtra("platform");
                    if(extraPlatform != null) {
                        platform = extraPlatform;
                    }
                    callBackContext.fireEvent("wvShareClickEvent", platform);
                }
                /**
                 * 埋点
                 */
                HashMap<String,String> trackParams = new HashMap<>();
                trackParams.put("ret", "success");
                trackParams.put("platform", platform);
                trackParams.put("resultCode", String.valueOf(resultCode));
                UTUtil.customEvent("share", trackParams);
                //回调
                callBackContext.success();
            }
        }
    }

    /**
     * Answers an error without calling the handler when object or "data" is missing, the type is
     * unknown, or a text share has empty text.
     */
    public void share(final Context context, final IShareHandler handler, final JSONObject object, final int requestCode) {
        if(object == null) {
            answerError();
            return ;
        }
        // fastjson gives null for absent keys, so a missing type becomes "" below and falls to the
        // error branch, while a missing targets array reaches the handler as null.
        String type = object.getString("type");
        JSONObject data = object.getJSONObject("data");
        if(data == null) {
            answerError();
            return ;
        }
        JSONArray targets = data.getJSONArray("targets");
        if(type == null) {
            type = "";
        }
        // Only the text branch validates its field; linkCard, image and tao pass their values to
        // the handler as read, nulls included.
        if(SHARE_TYPE_WEB_PAGE.equals(type)) {
            handler.shareLinkCard(context,
                    data.getString("title"),
                    data.getString("description"),
                    data.getString("image"),
                    data.getString("url"),
                    targets,
                    requestCode);
        } else if(SHARE_TYPE_TEXT.equals(type)) {
            String text = data.getString("text");
            if(TextUtils.isEmpty(text)) {
                answerError();
                return ;
            }
            handler.shareText(context, text, targets, requestCode);
        } else if(SHARE_TYPE_IMAGE.equals(type)) {
            handler.shareImage(context, data.getString("image"), targets, requestCode);
        } else if(SHARE_TYPE_TAO.equals(type)) {
            handler.shareTao(context, data.getString("title"),
                    data.getString("description"),
                    data.getString("image"),
                    data.getString("url"),
                    data.getString("templateId"),
                    data.getJSONObject("templateParams"),
                    targets,
                    requestCode);
        } else {
            answerError();
        }
    }

    /**
     * Does nothing when no callback has been stored yet.
     */
    private void answerError() {
        if(callBackContext != null) {
            callBackContext.error();
        }
    }

    /**
     * Passes the parsed parameters unchanged for the handler to interpret; nothing is answered
     * here when the handler is null.
     */
    public void shareTo(Context context, IShareHandler handler, JSONObject params, int requestCode) {
        if(handler != null) {
            handler.shareTo(context, params, requestCode);
        }
    }
}
