package com.alibaba.wireless.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wireless.lst.common.utils.AppInfo;

/**
 * Small values about the user that outlive the process, such as the counts the app's badges show.
 */
public class UserPreferences {
    private static final String PREFS = "user_preferences";

    public static int readInteger(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void writeInteger(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private static SharedPreferences prefs() {
        return AppInfo.application().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
