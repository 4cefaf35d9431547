// Stand-in for the MMKV key-value SDK (com.tencent.mmkv), whose native library doesn't load here:
// each MMKV instance keeps its values in a SharedPreferences file of the same id, written at once.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class MMKV implements SharedPreferences, SharedPreferences.Editor {
    private static Context sContext;
    private final SharedPreferences mPrefs;

    private MMKV(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    public static String initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return sContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default");
    }

    public static MMKV mmkvWithID(String mmapID) {
        if (sContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(sContext.getSharedPreferences(mmapID, Context.MODE_PRIVATE));
    }

    public boolean containsKey(String key) {
        return mPrefs.contains(key);
    }

    public void clearAll() {
        mPrefs.edit().clear().commit();
    }

    /**
     * Returns the backing SharedPreferences map in this stub, while MMKV's own getAll throws
     * UnsupportedOperationException and points callers to allKeys.
     */
    @Override public Map<String, ?> getAll() { return mPrefs.getAll(); }
    @Override public String getString(String key, String defValue) { return mPrefs.getString(key, defValue); }
    @Override public Set<String> getStringSet(String key, Set<String> defValues) { return mPrefs.getStringSet(key, defValues); }
    @Override public int getInt(String key, int defValue) { return mPrefs.getInt(key, defValue); }
    @Override public long getLong(String key, long defValue) { return mPrefs.getLong(key, defValue); }
    @Override public float getFloat(String key, float defValue) { return mPrefs.getFloat(key, defValue); }
    @Override public boolean getBoolean(String key, boolean defValue) { return mPrefs.getBoolean(key, defValue); }
    @Override public boolean contains(String key) { return mPrefs.contains(key); }
    @Override public Editor edit() { return this; }
    /**
     * Registering and unregistering change listeners are passed on to SharedPreferences here, so
     * listeners really fire, whereas MMKV throws UnsupportedOperationException for both calls.
     */
    @Override public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { mPrefs.registerOnSharedPreferenceChangeListener(l); }
    @Override public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { mPrefs.unregisterOnSharedPreferenceChangeListener(l); }

    @Override public Editor putString(String key, String value) { mPrefs.edit().putString(key, value).commit(); return this; }
    @Override public Editor putStringSet(String key, Set<String> values) { mPrefs.edit().putStringSet(key, values).commit(); return this; }
    @Override public Editor putInt(String key, int value) { mPrefs.edit().putInt(key, value).commit(); return this; }
    @Override public Editor putLong(String key, long value) { mPrefs.edit().putLong(key, value).commit(); return this; }
    @Override public Editor putFloat(String key, float value) { mPrefs.edit().putFloat(key, value).commit(); return this; }
    @Override public Editor putBoolean(String key, boolean value) { mPrefs.edit().putBoolean(key, value).commit(); return this; }
    @Override public Editor remove(String key) { mPrefs.edit().remove(key).commit(); return this; }
    @Override public Editor clear() { clearAll(); return this; }
    @Override public boolean commit() { return true; }
    @Override public void apply() { }
}
