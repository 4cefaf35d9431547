/*
 * A typed key-value store over the MMKV instance with id "ConfigCenter". put picks a private typed
 * writer from the runtime type of the value; get picks a reader from the type of the default. Only
 * Int, Long, String, Boolean and Float are handled, and any other type throws
 * IllegalArgumentException. Per-group versions are kept in the same store under
 * "config-version-<group>" keys. Writes return the MMKV object typed as SharedPreferences.Editor.
 */
package com.tmall.campus.configcenter

import android.content.SharedPreferences
import com.tencent.mmkv.MMKV

/**
 * @description  : Configuration Data Store
 */
object ConfigKV {
    private var kv = MMKV.mmkvWithID("ConfigCenter")
    private const val CONFIG_VERSION = "config-version"

    /**
     * Example: put("n", 1) goes to putInt. put("d", 1.0) throws, because 1.0 is a Double, which no
     * branch handles.
     */
    fun <T> put(key: String, value: T): SharedPreferences.Editor {
        return when (value) {
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is String -> putString(key, value)
            is Boolean -> putBoolean(key, value)
            is Float -> putFloat(key, value)
            else -> {
                throw IllegalArgumentException("This type cannot be saved to the Data Store")
            }
        }
    }

    /**
     * The unchecked cast holds because each branch returns the same type as defaultValue. Example:
     * get("k", 5L) reads through getLongValue. A null default matches no branch and throws.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, defaultValue: T): T {
        return when (defaultValue) {
            is Int -> getIntValue(key, defaultValue)
            is Long -> getLongValue(key, defaultValue)
            is String -> getStringValue(key, defaultValue)
            is Boolean -> getBooleanValue(key, defaultValue)
            is Float -> getFloatValue(key, defaultValue)
            else -> throw IllegalArgumentException("This type cannot be saved to the Data Store")
        } as T
    }

    fun remove(key: String) {
        kv.remove(key)
    }

    fun clear() {
        // This also wipes every stored group version, since versions share this store.
        kv.clearAll()
    }

    fun getVersion(group: String): String? {
        // Example: group "home" reads key "config-version-home". An unset version yields an empty
        // string, not null.
        return kv.getString("$CONFIG_VERSION-$group", "")
    }

    fun setVersion(group: String, version: String): SharedPreferences.Editor {
        return kv.putString("$CONFIG_VERSION-$group", version)
    }

    // region Non-public multi-type put methods
    private fun putInt(key: String, value: Int): SharedPreferences.Editor {
        return kv.putInt(key, value)
    }

    private fun putLong(key: String, value: Long): SharedPreferences.Editor {
        return kv.putLong(key, value)
    }

    private fun putString(key: String, value: String): SharedPreferences.Editor {
        return kv.putString(key, value)
    }

    private fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor {
        return kv.putBoolean(key, value)
    }

    private fun putFloat(key: String, value: Float): SharedPreferences.Editor {
        return kv.putFloat(key, value)
    }
    // endregion

    // region Non-public multi-type get methods
    private fun getIntValue(key: String, default: Int = 0): Int {
        return kv.getInt(key, default)
    }

    private fun getLongValue(key: String, default: Long = 0L): Long {
        return kv.getLong(key, default)
    }

    private fun getStringValue(key: String, default: String? = null): String? {
        return kv.getString(key, default)
    }

    private fun getBooleanValue(key: String, default: Boolean = false): Boolean {
        return kv.getBoolean(key, default)
    }

    private fun getFloatValue(key: String, default: Float = 0f): Float {
        return kv.getFloat(key, default)
    }
    // endregion
}
