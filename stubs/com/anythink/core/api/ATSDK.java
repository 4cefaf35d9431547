// Stand-in for the AnyThink (Taku) ad SDK entry (com.anythink.core.api.ATSDK): it keeps the app
// id and custom map that the app hands in and serves no ads.
package com.anythink.core.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ATSDK {
    private static final Map<String, Object> sCustomMap = new HashMap<>();
    private static String sAppId;
    private static boolean sStarted;

    private ATSDK() {
    }

    public static void initCustomMap(Map<String, Object> customMap) {
        sCustomMap.clear();
        if (customMap != null) {
            sCustomMap.putAll(customMap);
        }
    }

    public static void init(Context context, String appId) {
        sAppId = appId;
    }

    public static void start() {
        sStarted = true;
    }
}
