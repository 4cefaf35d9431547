// Stand-in for the APM SDK (com.taobao.monitor): how much of a page must show for it to count as
// visible, by page class name.
package com.taobao.monitor.impl.processor.launcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PageCalculateThreshold {
    private static final Map<String, Float> PERCENTS = new ConcurrentHashMap<>();

    public static void setPageVisiblePercent(String pageName, float percent) {
        if (pageName != null) {
            PERCENTS.put(pageName, percent);
        }
    }
}
