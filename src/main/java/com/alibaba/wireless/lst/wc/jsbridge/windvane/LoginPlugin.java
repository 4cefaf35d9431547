/*
 * Lets a web page log the user in or out through an account handler supplied by the host. Logout
 * answers at once and, unless keepAlive is true, closes the host's task shortly after. Login
 * stores the callback and passes request code 8005, and onActivityResult answers that callback
 * when the same code comes back. Without an account handler, every action is unhandled.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.handler.IAccountHandler;
import com.alibaba.wireless.lst.wc.handler.IBaseHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

public class LoginPlugin extends BaseWvPlugin {
    private static final String METHOD_LOGIN = "doLogin";
    private static final String METHOD_LOGOUT = "logout";
    /**
     * Holds the pending doLogin callback for onActivityResult; a later doLogin replaces it.
     */
    private WVCallBackContext mWVCallBackContext;

    @Override
    public boolean execute(String action, String params, final WVCallBackContext callbackCtx) {
        IAccountHandler handler = getAccountHandler(callbackCtx);
        if (handler == null) return false;

        switch (action) {
            case METHOD_LOGOUT:
                handler.requestLogout(getContext(callbackCtx));
                callbackCtx.success();
                // Missing params give null here, which counts the same as keepAlive false.
                JSONObject object = JSON.parseObject(params);
                if (object == null || !object.getBooleanValue("keepAlive")) {
                    // 延迟关闭所有页面
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The host is looked up when the 200 ms delay ends, after success has
                            // already been sent; finishAffinity closes it and the activities below
                            // it in the same task.
                            Activity activity = getHost(callbackCtx);
                            if (activity != null) {
                                ActivityCompat.finishAffinity(activity);
                            }
                        }
                    }, 200);
                }
                return true;
            case METHOD_LOGIN:
                mWVCallBackContext = callbackCtx;
                // The same code 8005 is matched in onActivityResult.
                handler.requestLogin(getContext(callbackCtx), 8005);
                return true;
            default:
                break;
        }
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Context context = getContext(mWVCallBackContext);
        switch (requestCode) {
            case 8005:
                // On RESULT_OK the page is answered, the main screen opened and then the task's
                // older pages closed; any other result code answers with an error.
                if (resultCode == Activity.RESULT_OK) {
                    mWVCallBackContext.success();
                    IBaseHandler baseHandler = getBaseHandler(mWVCallBackContext);
                    if (baseHandler!=null) baseHandler.openMainActivity(context);
                    // 登录成功, 移除历史页面
                    Activity activity = getHost(mWVCallBackContext);
                    if (activity != null) ActivityCompat.finishAffinity(activity);
                } else {
                    mWVCallBackContext.error();
                }
                break;
        }
    }
}
