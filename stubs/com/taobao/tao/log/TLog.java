// Stand-in for the TLog SDK's com.taobao.tao.log.TLog (proprietary remote log): each line goes to
// android.util.Log, tagged with the module, at or above the level TLogInitializer was given.
package com.taobao.tao.log;

import android.util.Log;

public class TLog {
    static volatile LogLevel level = LogLevel.V;

    public static void logv(String module, String tag, String... msgs) {
        write(LogLevel.V, module, tag, msgs, null);
    }

    public static void logd(String tag, String msg) {
        write(LogLevel.D, tag, null, new String[]{msg}, null);
    }

    public static void logd(String module, String tag, String... msgs) {
        write(LogLevel.D, module, tag, msgs, null);
    }

    public static void logi(String module, String tag, String... msgs) {
        write(LogLevel.I, module, tag, msgs, null);
    }

    public static void logw(String module, String tag, String... msgs) {
        write(LogLevel.W, module, tag, msgs, null);
    }

    public static void loge(String module, String tag, String... msgs) {
        write(LogLevel.E, module, tag, msgs, null);
    }

    public static void loge(String module, String tag, Throwable e) {
        write(LogLevel.E, module, tag, new String[0], e);
    }

    public static void loge(String module, String tag, String msg, Throwable e) {
        write(LogLevel.E, module, tag, new String[]{msg}, e);
    }

    public static void v(String module, String subpoint, int eventId, String content) {
        write(LogLevel.V, module, subpoint, new String[]{eventId + " " + content}, null);
    }

    public static void d(String module, String subpoint, int eventId, String content) {
        write(LogLevel.D, module, subpoint, new String[]{eventId + " " + content}, null);
    }

    public static void i(String module, String subpoint, int eventId, String content) {
        write(LogLevel.I, module, subpoint, new String[]{eventId + " " + content}, null);
    }

    public static void w(String module, String subpoint, int eventId, String content) {
        write(LogLevel.W, module, subpoint, new String[]{eventId + " " + content}, null);
    }

    public static void e(String module, String subpoint, int eventId, String content) {
        write(LogLevel.E, module, subpoint, new String[]{eventId + " " + content}, null);
    }

    /**
     * Lines only reach logcat here. Nothing is written to files in the log directory given to
     * TLogInitializer.builder, which the SDK does.
     */
    private static void write(LogLevel at, String module, String tag, String[] msgs, Throwable e) {
        if (at.ordinal() < level.ordinal()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (tag != null) {
            sb.append('[').append(tag).append(']');
        }
        if (msgs != null) {
            for (String msg : msgs) {
                sb.append(sb.length() > 0 ? " " : "").append(msg);
            }
        }
        if (e != null) {
            sb.append('\n').append(Log.getStackTraceString(e));
        }
        Log.println(at.priority, String.valueOf(module), sb.toString());
    }
}
