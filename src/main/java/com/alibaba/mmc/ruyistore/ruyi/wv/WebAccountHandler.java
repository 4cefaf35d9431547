package com.alibaba.mmc.ruyistore.ruyi.wv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.alibaba.mmc.ruyistore.common.core.login.LoginUtil;
import com.alibaba.wireless.lst.common.kv.KVPreferences;
import com.alibaba.wireless.lst.wc.handler.IAccountHandler;
import com.alibaba.wireless.service.KVMemberService;
import com.taobao.login4android.Login;

/**
 * The account for web pages, kept by the login SDK through LoginUtil. Sign-in opens the SDK's
 * login screen for the page's result; the app has no pages to change the password or phone, so
 * those requests fail and the page gets an error.
 */
public class WebAccountHandler implements IAccountHandler {
    @Override
    public void requestLogin(Context context, int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(new Intent(context, UserLoginActivity.class), requestCode);
        } else {
            Login.login(true);
        }
    }

    @Override
    public void requestLogout(Context context) {
        LoginUtil.INSTANCE.logout(context);
    }

    @Override
    public void requestModifyPassword(Context context) {
        throw new UnsupportedOperationException("no page to modify the password");
    }

    @Override
    public void requestModifyPhone(Context context) {
        throw new UnsupportedOperationException("no page to modify the phone");
    }

    @Override
    public void updateAddressCode(Context context, String addressCode) {
        KVPreferences.put(KVMemberService.SP_KEY_ADDRESS_CODE, addressCode);
    }

    /** Refreshes the session, so that the app hears of the signed-in user again. */
    @Override
    public void onUserInfoChanged(Context context) {
        if (isLogin()) {
            LoginUtil.INSTANCE.tryAutoLogin();
        }
    }

    @Override
    public boolean isLogin() {
        return LoginUtil.INSTANCE.isLogin("web");
    }

    @Override
    public String getUserID() {
        return LoginUtil.INSTANCE.getUserId();
    }

    @Override
    public String getNickName() {
        return Login.getNick();
    }
}
