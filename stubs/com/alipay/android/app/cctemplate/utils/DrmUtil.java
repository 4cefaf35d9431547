// Stand-in for DrmUtil of the Alipay pay SDK: reads the pay SDK's remote switches (DRM), e.g.
// "degrade_tpl_cdn". Plain: a switch is off unless a run or test sets it (the two flags are ignored).
package com.alipay.android.app.cctemplate.utils;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DrmUtil {
    private static final Map<String, Boolean> SWITCHES = new ConcurrentHashMap<>();

    public static boolean isDrmDegraded(Context context, String key, boolean arg2, boolean arg3) {
        Boolean on = SWITCHES.get(key);
        return on != null && on;
    }

    public static void setSwitch(String key, boolean on) {
        SWITCHES.put(key, on);
    }
}
