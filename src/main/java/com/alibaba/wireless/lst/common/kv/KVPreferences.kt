/*
 * Wraps the default MMKV instance as one typed key-value store. put and get choose the matching
 * typed MMKV call from the runtime type of the value or default, so callers never pick a typed
 * method themselves. Only Int, Long, String, Boolean and Float are handled, and any other type
 * throws. remove and containsKey act directly on the same instance.
 */
package com.alibaba.wireless.lst.common.kv

import android.content.SharedPreferences

import com.tencent.mmkv.MMKV

object KVPreferences {

    private var kv: MMKV = MMKV.defaultMMKV()

    @JvmStatic
    fun <T> put(key: String, value: T): SharedPreferences.Editor {
        // A null value or a Double matches no branch and reaches the throwing else; the editor
        // returned is the one MMKV's typed put gives back.
        return when (value) {
            is Int    -> putInt(key, value.toInt())
            is Long   -> putLong(key, value)
            is String -> putString(key, value)
            is Boolean -> putBoolean(key, value)
            is Float   -> putFloat(key, value.toFloat())
            else -> throw IllegalArgumentException("This type cannot be saved to the Data Store")
        }
    }

    @JvmStatic
    fun <T> get(key: String, defaultValue: T): T {
        // The default both selects the typed read and is returned when the key is absent; e.g.
        // get("n", 0L) takes the Long branch and calls getLong("n", 0L). A null default throws,
        // and the result is cast unchecked to T.
        return when (defaultValue) {
            is Int    -> getIntValue(key, defaultValue).toInt()
            is Long   -> getLongValue(key, defaultValue)
            is String -> getStringValue(key, defaultValue)
            is Boolean -> getBooleanValue(key, defaultValue)
            is Float   -> getFloatValue(key, defaultValue.toFloat())
            else -> throw IllegalArgumentException("This type cannot be saved to the Data Store")
        } as T
    }

    fun remove(key: String) {
        kv.remove(key)
    }

    fun containsKey(key: String): Boolean {
        return kv.containsKey(key)
    }

    private fun putInt(key: String, value: Int) = kv.putInt(key, value)
    private fun putLong(key: String, value: Long) = kv.putLong(key, value)
    private fun putString(key: String, value: String) = kv.putString(key, value)
    private fun putBoolean(key: String, value: Boolean) = kv.putBoolean(key, value)
    private fun putFloat(key: String, value: Float) = kv.putFloat(key, value)

    private fun getIntValue(key: String, i: Int = 0): Int {
        return kv.getInt(key, i)
    }

    private fun getLongValue(key: String, l: Long = 0): Long {
        return kv.getLong(key, l)
    }

    private fun getStringValue(key: String, s: String? = null): String? {
        return kv.getString(key, s)
    }

    private fun getBooleanValue(key: String, z: Boolean = false): Boolean {
        return kv.getBoolean(key, z)
    }

    private fun getFloatValue(key: String, f: Float = 0.0f): Float {
        return kv.getFloat(key, f)
    }
}
