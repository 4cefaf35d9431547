// Stand-in for the APM SDK (com.taobao.monitor): start-up sub-tasks, each kept with its start and
// end time in place of being reported.
package com.taobao.monitor.adapter;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TBAPMAdapterSubTaskManager {
    private static final Map<String, long[]> TASKS = new ConcurrentHashMap<>();

    public static void onStartTask(String name) {
        TASKS.put(name, new long[]{SystemClock.uptimeMillis(), -1});
    }

    public static void onEndTask(String name) {
        long[] times = TASKS.get(name);
        if (times != null) {
            times[1] = SystemClock.uptimeMillis();
        }
    }

    /** {start, end} in uptime milliseconds (end -1 while running), or null for an unknown task. */
    public static long[] getTask(String name) {
        return TASKS.get(name);
    }
}
