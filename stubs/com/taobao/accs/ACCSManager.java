// Stand-in for the ACCS push SDK's static settings (com.taobao.accs.ACCSManager): the app key and
// environment the process connects with.
package com.taobao.accs;

import android.content.Context;

public class ACCSManager {
    private static volatile String sAppKey;
    private static volatile int sEnv;

    public static void setAppkey(Context context, String appKey, int env) {
        sAppKey = appKey;
        sEnv = env;
    }
}
