package com.alibaba.wireless.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.login4android.Login;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values that pages share: in memory for the run, or persisted as strings. A user-isolated entry
 * belongs to the signed-in user and is not seen under another account. Storing under an empty key
 * makes a new key; each put returns the key it stored under.
 */
public class MemoryCache {
    private static final String PREFS = "lst_memory_cache";
    private static final MemoryCache INSTANCE = new MemoryCache();
    private final Map<String, Object> memory = new ConcurrentHashMap<>();

    public static MemoryCache singleInstance() {
        return INSTANCE;
    }

    public Object get(String key, boolean userIsolated) {
        return key == null ? null : memory.get(scoped(key, userIsolated));
    }

    /** A null value removes the entry. */
    public String put(String key, Object value, boolean userIsolated) {
        String k = TextUtils.isEmpty(key) ? UUID.randomUUID().toString() : key;
        if (value == null) {
            memory.remove(scoped(k, userIsolated));
        } else {
            memory.put(scoped(k, userIsolated), value);
        }
        return k;
    }

    public String getPersistedCache(Context context, String key, boolean userIsolated, String defaultValue) {
        return key == null ? defaultValue : prefs(context).getString(scoped(key, userIsolated), defaultValue);
    }

    public String putPersistedCache(Context context, String key, String value, boolean userIsolated) {
        String k = TextUtils.isEmpty(key) ? UUID.randomUUID().toString() : key;
        prefs(context).edit().putString(scoped(k, userIsolated), value).apply();
        return k;
    }

    private static String scoped(String key, boolean userIsolated) {
        return userIsolated ? "user:" + Login.getUserId() + ":" + key : "all:" + key;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
