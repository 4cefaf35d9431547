/*
 * Stores long values in the private preferences file named by PREFS, looking the file up through
 * the given context on each call.
 */
package com.alipay.android.app.cctemplate.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The template engine's own settings, kept in its preferences file.
 */
public class TemplateSetting {
    private static final String PREFS = "cctemplate_setting";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static Long getLong(Context context, String key, Long defaultValue) {
        SharedPreferences prefs = prefs(context);
        // contains is checked first so an absent key yields the caller's default, which may be
        // null, while a stored 0 still comes back as 0.
        return prefs.contains(key) ? Long.valueOf(prefs.getLong(key, 0L)) : defaultValue;
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
