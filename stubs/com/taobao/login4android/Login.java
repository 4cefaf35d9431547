// Stand-in for the Taobao login SDK (com.taobao.login4android.Login), minimal: the signed-in
// user's id and nick, null while nobody is signed in.
package com.taobao.login4android;

public class Login {
    static volatile String sUserId;
    static volatile String sNick;

    public static String getUserId() {
        return sUserId;
    }

    public static String getNick() {
        return sNick;
    }
}
