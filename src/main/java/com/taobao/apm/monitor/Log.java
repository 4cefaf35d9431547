/*
 * Wraps android.util.Log so that most SDK output can be switched on or off through one static
 * flag. Most overloads print only when sDebug is true and msg is non-null. The overloads taking a
 * Class use its simple name as the tag. Every error and warning overload that takes a String tag
 * skips the flag check, so those messages print whether or not debug output is enabled.
 */
package com.taobao.apm.monitor;

/**
 * 使用统一的开关控制SDK日常输出是否打印，日志DEBUG请用[android.util.Log.d]
 */
public class Log {

    /**
     * Defaults to false, so every gated overload stays silent until setDebug(true) is called.
     */
    public static boolean sDebug = false;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    /**
     * Prints at info level only when the flag is on; a null msg is dropped silently rather than
     * passed to the platform logger.
     */
    public static void i(final String module, final String msg) {
        if (sDebug) {
            if (msg != null) {
                android.util.Log.i(module, msg);
            }
        }
    }

    public static void i(final Class<?> cls, final String msg) {
        if (sDebug) {
            if (msg != null) {
                // The tag comes from cls, so cls must be non-null whenever the flag is on; for an
                // anonymous class getSimpleName returns an empty tag.
                android.util.Log.i(cls.getSimpleName(), msg);
            }
        }
    }

    public static void i(final String module, final String msg, final Throwable thr) {
        if (sDebug) {
            if (msg != null) {
                android.util.Log.i(module, msg, thr);
            }
        }
    }

    /**
     * Not gated by sDebug, so String-tagged errors reach logcat even with debug output off; only a
     * null msg is skipped.
     */
    public static void e(final String module, final String msg) {
        if (msg != null) {
            android.util.Log.e(module, msg);
        }
    }

    /**
     * Unlike the String-tagged error overloads, the Class-tagged ones print only in debug mode.
     */
    public static void e(final Class<?> cls, final String msg) {
        if (sDebug) {
            if (msg != null) {
                android.util.Log.e(cls.getSimpleName(), msg);
            }
        }
    }

    public static void e(final Class<?> cls, final String msg, final Throwable thr) {
        if (sDebug) {
            if (msg != null) {
                android.util.Log.e(cls.getSimpleName(), msg, thr);
            }
        }
    }

    public static void e(final String module, final String msg, final Throwable thr) {
        if (msg != null) {
            android.util.Log.e(module, msg, thr);
        }
    }

    public static void d(final String module, final String msg) {
        if (sDebug) {
            if (msg != null) {
                android.util.Log.d(module, msg);
            }
        }
    }

    public static void d(final Class<?> cls, final String msg) {
        if (sDebug) {
            if (msg != null) {
                android.util.Log.d(cls.getSimpleName(), msg);
            }
        }
    }

    public static void d(final String module, final String msg, final Throwable thr) {
        if (sDebug) {
            if (msg != null) {
                android.util.Log.d(module, msg, thr);
            }
        }
    }

    public static void w(final String module, final String msg) {
        if (msg != null) {
            android.util.Log.w(module, msg);
        }
    }

    public static void w(final Class<?> cls, final String msg) {
        if (sDebug) {
            if (msg != null) {
                android.util.Log.w(cls.getSimpleName(), msg);
            }
        }
    }

    /**
     * Logs the throwable alone, with no flag check and no null check.
     */
    public static void w(String TAG, final Throwable thr) {
        android.util.Log.w(TAG, thr);
    }

    public static void w(final String module, final String msg, final Throwable thr) {
        if (msg != null) {
            android.util.Log.w(module, msg, thr);
        }
    }

    public static void w(final Class<?> cls, final String msg, final Throwable thr) {
        if (sDebug) {
            if (msg != null) {
                android.util.Log.w(cls.getSimpleName(), msg, thr);
            }
        }
    }

    public static void v(final String module, final String msg) {
        if (sDebug) {
            if (msg != null) {
                android.util.Log.v(module, msg);
            }
        }
    }

    public static void v(final Class<?> cls, final String msg) {
        if (sDebug) {
            if (msg != null) {
                android.util.Log.v(cls.getSimpleName(), msg);
            }
        }
    }

    public static void v(final String module, final String msg, final Throwable thr) {
        if (sDebug) {
            if (msg != null) {
                android.util.Log.v(module, msg, thr);
            }
        }
    }

    public static void v(final Class<?> cls, final String msg, final Throwable thr) {
        if (sDebug) {
            if (msg != null) {
                android.util.Log.v(cls.getSimpleName(), msg, thr);
            }
        }
    }

    /**
     * Gives callers the stack text as a String; LstApmConfig uses it to attach a parse failure to
     * a tracker event.
     */
    public static String getStackTraceString(Exception e) {
        return android.util.Log.getStackTraceString(e);
    }
}
