/*
 * Wraps android.util.Log so that d and i write only while Global.isDebug is true. Each call reads
 * that check again. Every message goes through String.valueOf, so a null message is logged as the
 * text "null".
 */
package com.alibaba.wireless.core.util;

/**
 * Logcat with debug and info lines kept to debuggable builds; errors always go out.
 */
public class Log {
    public static void d(String tag, String msg) {
        if (Global.isDebug()) {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(Class<?> clazz, String msg) {
        // The tag is the class's simple name, which is empty for an anonymous class.
        d(clazz.getSimpleName(), msg);
    }

    public static void i(String tag, String msg) {
        if (Global.isDebug()) {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable throwable) {
        android.util.Log.e(tag, String.valueOf(msg), throwable);
    }

    public static String getStackTraceString(Throwable throwable) {
        return android.util.Log.getStackTraceString(throwable);
    }
}
