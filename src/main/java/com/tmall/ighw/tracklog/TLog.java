/*
 * Leveled log lines for the track log. Each of v, d, i, w and e passes its level to log, which
 * prints the line to logcat and hands a LogItem to TrackLogManager for the "log" store.
 */
package com.tmall.ighw.tracklog;

import android.util.Log;

import com.tmall.ighw.tracklog.log.LogItem;

/**
 * Log lines at levels v, d, i, w and e: each goes to logcat and, through TrackLogManager, to the
 * "log" log store.
 */
public class TLog {

    public static void v(String module, String subpoint, int eventId, String content) {
        log(Log.VERBOSE, "v", module, subpoint, eventId, content);
    }

    public static void d(String module, String subpoint, int eventId, String content) {
        log(Log.DEBUG, "d", module, subpoint, eventId, content);
    }

    public static void i(String module, String subpoint, int eventId, String content) {
        log(Log.INFO, "i", module, subpoint, eventId, content);
    }

    public static void w(String module, String subpoint, int eventId, String content) {
        log(Log.WARN, "w", module, subpoint, eventId, content);
    }

    public static void e(String module, String subpoint, int eventId, String content) {
        log(Log.ERROR, "e", module, subpoint, eventId, content);
    }

    private static void log(int priority, String level, String module, String subpoint, int eventId, String content) {
        // The module is the logcat tag, and a null module becomes "null"; the text is "subpoint
        // eventId content", for example "Search 3 start".
        Log.println(priority, String.valueOf(module), subpoint + " " + eventId + " " + content);
        // The content is wrapped in a one-element array. Before TrackLogManager.init this item is
        // dropped and only the logcat line remains.
        TrackLogManager.getInstance().addLog(
                LogItem.create(level, module, subpoint, eventId, 0, null, null, null, new String[]{content}));
    }
}
