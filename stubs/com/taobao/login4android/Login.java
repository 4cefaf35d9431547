// Stand-in for the Taobao login SDK (com.taobao.login4android.Login), minimal: the signed-in
// user's id, null while nobody is signed in.
package com.taobao.login4android;

public class Login {
    static volatile String sUserId;

    public static String getUserId() {
        return sUserId;
    }
}
