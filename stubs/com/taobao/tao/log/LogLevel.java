// Stand-in for the TLog SDK's com.taobao.tao.log.LogLevel: the levels, lowest first, with their
// android.util.Log priorities.
package com.taobao.tao.log;

import android.util.Log;

public enum LogLevel {
    V(Log.VERBOSE), D(Log.DEBUG), I(Log.INFO), W(Log.WARN), E(Log.ERROR);

    final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }
}
