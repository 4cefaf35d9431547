/*
 * Handles the doLogin and logout calls that web pages make through WindVane. Logout is requested
 * and acknowledged at once. Login starts the account login with request code 8005 and keeps the
 * caller's callback context in a field until onActivityResult answers it. On success the page is
 * told success, and if a base handler exists, the host's task is finished and the main activity is
 * opened. Any other result code reports an error.
 */
package com.alibaba.mmc.ruyistore.common.core.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import androidx.core.app.ActivityCompat;

import com.alibaba.wireless.lst.wc.handler.IAccountHandler;
import com.alibaba.wireless.lst.wc.handler.IBaseHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

public class LoginPlugin extends BaseWvPlugin {
    private static final String METHOD_LOGIN = "doLogin";
    private static final String METHOD_LOGOUT = "logout";
    private static final int REQ_LOGIN = 8005;
    /**
     * Callback of the latest doLogin; a second login before the result arrives replaces it.
     */
    private WVCallBackContext mWVCallBackContext;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callBackContext) {
        IAccountHandler accountHandler = getAccountHandler(callBackContext);
        if (accountHandler == null) {
            // Without an account handler, every action, even a known one, is reported as not
            // handled.
            return false;
        }
        switch (action) {
            case METHOD_LOGIN:
                mWVCallBackContext = callBackContext;
                accountHandler.requestLogin(getContext(callBackContext), REQ_LOGIN);
                return true;
            case METHOD_LOGOUT:
                accountHandler.requestLogout(getContext(callBackContext));
                callBackContext.success();
                return true;
        }

        // Unknown actions return false.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Context context = getContext(mWVCallBackContext);
        // Only the login request code is handled, and it relies on doLogin having stored
        // mWVCallBackContext.
        if (requestCode == REQ_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                mWVCallBackContext.success();
                //跳首页
                IBaseHandler baseHandler = getBaseHandler(mWVCallBackContext);
                if (baseHandler != null) {
                    Activity host = getHost(mWVCallBackContext);
                    if (host != null) {
                        // Finishes the host and the activities below it in the same task that
                        // share its affinity, so the main activity opens without them behind it.
                        ActivityCompat.finishAffinity(host);
                    }
                    baseHandler.openMainActivity(context);
                }
            } else {
                mWVCallBackContext.error();
            }
        }
    }
}
