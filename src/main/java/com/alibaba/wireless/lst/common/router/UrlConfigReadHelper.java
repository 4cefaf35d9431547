package com.alibaba.wireless.lst.common.router;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.common.utils.AppInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and keeps the route config: the bundled asset files and the saved copy of the last remote
 * config (in the shared preferences file "mmc_router_config", one entry a config).
 */
public class UrlConfigReadHelper {

    private static final String PREFERENCES_NAME = "mmc_router_config";

    private UrlConfigReadHelper() {
    }

    /**
     * Parses a JSON array of rules ({"uri": pattern, "componentName": target}) into a map keyed by
     * pattern, in config order. Null or empty text gives an empty map.
     */
    public static Map<String, NavUri> parseNavUris(String json) {
        Map<String, NavUri> navUris = new LinkedHashMap<String, NavUri>();
        if (json == null || json.trim().isEmpty()) {
            return navUris;
        }
        List<NavUri> rules = JSON.parseArray(json, NavUri.class);
        if (rules != null) {
            for (NavUri rule : rules) {
                if (rule != null && rule.getUri() != null) {
                    navUris.put(rule.getUri(), rule);
                }
            }
        }
        return navUris;
    }

    public static void saveToXml(Context context, String name, String content) {
        preferences(context).edit().putString(name, content).apply();
    }

    /**
     * The saved copy, or null when none was saved.
     */
    public static String readXml(Context context, String name) {
        return preferences(context).getString(name, null);
    }

    /**
     * The asset file as UTF-8 text, or null when it can't be read.
     */
    public static String readAssetsFileWithName(String name) {
        try (InputStream in = AppInfo.application().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
