package com.alibaba.wireless.util;

import android.text.TextUtils;

import com.taobao.login4android.Login;

/**
 * The signed-in account as the login SDK keeps it.
 */
public class LoginStorage {

    /** The account name the user signed in with, or null while no one is signed in. */
    public static String getLoginId() {
        String nick = Login.checkSessionValid() ? Login.getNick() : null;
        return TextUtils.isEmpty(nick) ? null : nick;
    }
}
