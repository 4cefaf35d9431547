/*
 * Exposes login state, sign-in and sign-out to pages through the account handler. Sign-in is the
 * only asynchronous step: signIn stores the callback in a field and starts login with request code
 * 8006. onActivityResult later answers that stored callback when a result with the same code comes
 * back. Only the most recent sign-in's callback is kept.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.handler.IAccountHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;

public class AliLoginPlugin extends BaseWvPlugin {
    private static final String METHOD_GET_LOGIN_INFO = "getLoginInfo";
    private static final String METHOD_SIGN_IN = "signIn";
    private static final String METHOD_SIGN_OUT = "signOut";

    /**
     * Set by signIn and read by onActivityResult; a new signIn replaces it.
     */
    private WVCallBackContext mWVCallBackContext;

    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {

        // Every action needs the handler, so a missing one makes all three unhandled.
        IAccountHandler accountHandler = getAccountHandler(wvCallBackContext);
        if (accountHandler == null) {
            return false;
        }

        switch (action) {
            case METHOD_GET_LOGIN_INFO:
                getLoginInfo(accountHandler, wvCallBackContext);
                return true;
            case METHOD_SIGN_IN:
                signIn(accountHandler, wvCallBackContext);
                return true;
            case METHOD_SIGN_OUT:
                signOut(accountHandler, wvCallBackContext);
                return true;
        }

        return false;
    }

    private void signIn(IAccountHandler accountHandler, WVCallBackContext wvCallBackContext) {
        mWVCallBackContext = wvCallBackContext;
        // 8006 must match the code checked in onActivityResult; no callback is sent here.
        accountHandler.requestLogin(getContext(wvCallBackContext), 8006);
    }

    private void signOut(IAccountHandler accountHandler, WVCallBackContext wvCallBackContext) {
        accountHandler.requestLogout(getContext(wvCallBackContext));
        // Success is reported right after the logout request, without waiting for it to finish.
        wvCallBackContext.success();
    }

    private void getLoginInfo(IAccountHandler accountHandler, WVCallBackContext wvCallBackContext) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("isLogin", accountHandler.isLogin());
        jsonObject.put("userId", accountHandler.getUserID());
        jsonObject.put("nick", accountHandler.getNickName());
        // loginId is filled from getNickName, the same source as nick.
        jsonObject.put("loginId", accountHandler.getNickName());
        WindvaneUtil.success(wvCallBackContext, jsonObject);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 8006) {
            // Any result other than RESULT_OK, including a cancelled login, is reported as an
            // error.
            if (resultCode == Activity.RESULT_OK) {
                mWVCallBackContext.success();
            } else {
                mWVCallBackContext.error();
            }
        }
    }
}
