// Stand-in for the APM SDK (com.taobao.monitor): pages measured in special ways.
package com.taobao.monitor.impl.processor.launcher;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PageList {
    private static final Set<String> CANVAS = ConcurrentHashMap.newKeySet();
    private static final Set<String> SPECIFIC_VIEW_AREA = ConcurrentHashMap.newKeySet();
    private static final Map<String, Boolean> SHADOW = new ConcurrentHashMap<>();

    public static void addCanvasPage(String page) {
        CANVAS.add(page);
    }

    public static void addSpecificViewAreaPage(String page) {
        SPECIFIC_VIEW_AREA.add(page);
    }

    public static void addShadowPage(String page, boolean shadow) {
        SHADOW.put(page, shadow);
    }
}
