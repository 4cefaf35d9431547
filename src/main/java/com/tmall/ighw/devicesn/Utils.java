package com.tmall.ighw.devicesn;

import android.util.Log;

import com.tmall.ighw.common.utility.IOUtils;

import java.lang.reflect.Method;

public class Utils {
    private static final String TAG = "DeviceSnUtils";

    /**
     * The system property (android.os.SystemProperties), or def when it is unset or unreadable.
     */
    public static String getSystemProperty(String key, String def) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Throwable e) {
            Log.w(TAG, "read " + key + " fail", e);
            return def;
        }
    }

    /**
     * Lower-case hex MD5 of the text's bytes; "" when it cannot be made.
     */
    public static String md5(String text) {
        try {
            String md5 = IOUtils.digest(text, "MD5");
            return md5 == null ? "" : md5.toLowerCase();
        } catch (Throwable e) {
            Log.w(TAG, "md5 fail", e);
            return "";
        }
    }
}
