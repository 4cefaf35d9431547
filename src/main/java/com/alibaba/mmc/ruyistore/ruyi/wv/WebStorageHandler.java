/*
 * Keeps the pages' string values by key in one private preferences file, reached through the
 * application context, so saving, reading and deleting all see the same file.
 */
package com.alibaba.mmc.ruyistore.ruyi.wv;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wireless.lst.wc.handler.IStorageHandler;

/**
 * The pages' key-value storage, kept in the app's preferences across runs.
 */
public class WebStorageHandler implements IStorageHandler {
    private static final String PREFS = "wv_storage";

    @Override
    public boolean save(Context context, String key, String value) {
        // commit writes at once and reports whether it worked; a null key saves nothing and
        // answers false.
        return key != null && prefs(context).edit().putString(key, value).commit();
    }

    @Override
    public String get(Context context, String key) {
        // A missing key and a null key both answer null.
        return key == null ? null : prefs(context).getString(key, null);
    }

    @Override
    public boolean delete(Context context, String key) {
        return key != null && prefs(context).edit().remove(key).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
