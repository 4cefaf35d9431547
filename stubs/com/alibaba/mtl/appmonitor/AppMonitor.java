// Stand-in for the AppMonitor SDK's com.alibaba.mtl.appmonitor.AppMonitor (proprietary
// performance monitoring): Stat.begin/end time a measure of a monitor point and log the elapsed
// time to android.util.Log; there is no monitoring server here.
package com.alibaba.mtl.appmonitor;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppMonitor {
    public static class Stat {
        private static final Map<String, Long> BEGUN = new HashMap<>();

        public static void begin(String module, String monitorPoint, String measureName) {
            synchronized (BEGUN) {
                BEGUN.put(module + "/" + monitorPoint + "/" + measureName, SystemClock.elapsedRealtime());
            }
        }

        public static void end(String module, String monitorPoint, String measureName) {
            String key = module + "/" + monitorPoint + "/" + measureName;
            Long start;
            synchronized (BEGUN) {
                start = BEGUN.remove(key);
            }
            if (start != null) {
                Log.d("AppMonitor", key + " " + (SystemClock.elapsedRealtime() - start) + "ms");
            }
        }
    }
}
