package com.alibaba.wireless.lst.wc.handler;

import android.content.Context;

/**
 * The signed-in account, as pages reach it through the bridge.
 */
public interface IAccountHandler {
    /** Opens sign-in; the result comes back to the page's activity under requestCode. */
    void requestLogin(Context context, int requestCode);

    void requestLogout(Context context);

    void requestModifyPassword(Context context);

    void requestModifyPhone(Context context);

    void updateAddressCode(Context context, String addressCode);

    void onUserInfoChanged(Context context);

    boolean isLogin();

    String getUserID();

    String getNickName();
}
