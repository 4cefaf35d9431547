/*
 * Reads and writes single values in named private SharedPreferences files, with one getter and one
 * setter per type. Every call fetches the file through AppInfo.application, so that field must be
 * assigned first or the non-null assertion throws. Getters fall back to the given default, or to
 * null for the two-argument getString, when the key is absent; setters write synchronously.
 */
package com.velviria.android.debug.base

import android.content.Context
import android.content.SharedPreferences

object SharedPreferenceUtil {
    /**
     * Returns null when the key is absent, since no default is passed.
     */
    fun getString(fileName:String?, key:String?): String? {
        var resultStr: String? = null
        val preferences: SharedPreferences? = AppInfo.application!!.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        if (preferences != null) {
            resultStr = preferences.getString(key, null)
        }
        return resultStr
    }

    fun getString(fileName: String?, key: String?, defValue: String?): String? {
        var resultStr: String? = null
        val preferences: SharedPreferences? = AppInfo.application!!.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        if (preferences != null) {
            resultStr = preferences.getString(key, defValue)
        }
        return resultStr
    }

    fun putString(fileName: String?, key: String?, value: String?) {
        val preferences: SharedPreferences? = AppInfo.application!!.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        if (preferences != null) {
            // commit() writes to disk on the calling thread before returning, and its boolean
            // result is not passed on to the caller.
            preferences.edit().putString(key, value).commit()
        }
    }

    fun getBoolean(fileName: String?, key: String?, defaultValue: Boolean): Boolean {
        // Seeded with the default so the value stays defined even if the preferences object were
        // null.
        var resultStr = defaultValue
        val preferences: SharedPreferences? = AppInfo.application!!.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        if (preferences != null) {
            // A key stored under another type makes the platform getter throw ClassCastException
            // rather than return the default.
            resultStr = preferences.getBoolean(key, defaultValue)
        }
        return resultStr
    }

    fun putBoolean(fileName: String?, key: String?, value: Boolean) {
        val preferences: SharedPreferences? = AppInfo.application!!.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        if (preferences != null) {
            // Like putString, each put opens a new editor and commits only this one key.
            preferences.edit().putBoolean(key, value).commit()
        }
    }

    fun getLong(fileName: String?, key: String?, defaultValue: Long): Long {
        var resultStr = defaultValue
        val preferences: SharedPreferences? = AppInfo.application!!.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        if (preferences != null) {
            // Example: getLong(f, k, -1L) on a file without k returns -1L.
            resultStr = preferences.getLong(key, defaultValue)
        }
        return resultStr
    }

    fun putLong(fileName: String?, key: String?, value: Long) {
        val preferences: SharedPreferences? = AppInfo.application!!.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        if (preferences != null) {
            preferences.edit().putLong(key, value).commit()
        }
    }

    fun getInt(fileName: String?, key: String?, defValue: Int): Int {
        var resultStr = defValue
        val preferences: SharedPreferences? = AppInfo.application!!.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        if (preferences != null) {
            resultStr = preferences.getInt(key, defValue)
        }
        return resultStr
    }

    fun putInt(fileName: String?, key: String?, value: Int) {
        val preferences: SharedPreferences? = AppInfo.application!!.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        if (preferences != null) {
            preferences.edit().putInt(key, value).commit()
        }
    }

}
