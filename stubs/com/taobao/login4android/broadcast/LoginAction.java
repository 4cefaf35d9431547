// Stand-in for the login SDK's broadcast actions (com.taobao.login4android.broadcast): each login
// broadcast carries one of these names as its intent action.
package com.taobao.login4android.broadcast;

public enum LoginAction {
    NOTIFY_LOGIN_SUCCESS,
    NOTIFY_LOGIN_FAILED,
    NOTIFY_LOGIN_CANCEL,
    NOTIFY_LOGOUT
}
