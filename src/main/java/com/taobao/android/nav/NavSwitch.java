/*
 * Decides whether the new navigation is on by checking a marker file under /data/local/tmp/ or a
 * configured value. The first call with a context caches the stored preference in sSwitch and
 * registers an Orange listener that writes later updates only to preferences, so the cache does
 * not change afterwards.
 */
package com.taobao.android.nav;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.io.File;
import java.util.Map;

public class NavSwitch {
    private static final String SP_NAME = "newNav";
    private static final String ORANGE_NAMESPACE = "newNav";
    private static final String KEY_NEW_NAV = "open";
    private static String sSwitch;

    /**
     * 判断新导航开关是否打开：/data/local/tmp/ 下存在 .newNav 文件，或配置值为 "true" 时视为打开
     */
    public static boolean isNewNavOpen(Context context) {
        // The file check still runs on each call, so adding or removing the file takes effect at
        // once.
        if (sSwitch != null) {
            return isSwitchOn(".newNav") || "true".equals(sSwitch);
        }
        if (context == null) {
            // Without a context nothing is cached and Orange is queried each time, defaulting to
            // "true".
            return isSwitchOn(".newNav") || "true".equals(OrangeConfig.getInstance().getConfig(ORANGE_NAMESPACE, KEY_NEW_NAV, "true"));
        }
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        OrangeConfig.getInstance().registerListener(new String[]{ORANGE_NAMESPACE}, new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> store) {
                if (ORANGE_NAMESPACE.equals(namespace)) {
                    String newValue = OrangeConfig.getInstance().getConfig(namespace, KEY_NEW_NAV, null);
                    preferences.edit().putString(KEY_NEW_NAV, newValue).commit();
                }
            }
        }, false);
        if (preferences != null) {
            // A missing key yields "true", so the switch is on unless explicitly set otherwise.
            sSwitch = preferences.getString(KEY_NEW_NAV, "true");
        }else {
            sSwitch="true";
        }
        return isSwitchOn(".newNav") || "true".equals(sSwitch);
    }

    public static boolean isSwitchOn(String switchName) {
        // switchName is resolved relative to /data/local/tmp/.
        File switchFile = new File("/data/local/tmp/", switchName);
        return switchFile.exists();
    }
}
