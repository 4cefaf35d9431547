/*
 * Reports page views, control clicks and custom events for an IUTTracker to the UTAnalytics
 * default tracker. Each tracker's hashCode serves as its page id, so pageAppear and pageDisAppear
 * pair up only when given trackers with the same hash. Parent links form a chain: the root
 * tracker's name becomes the event page, and the spm segments along the chain are joined into a
 * dotted path.
 */
package com.alibaba.wireless.lst.platform.monitor.ut;

import androidx.annotation.NonNull;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

public class UT {
    public static void pageAppear(IUTTracker utTracker) {

        Integer pageId = utTracker.hashCode();
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(pageId, utTracker.getTrackerName());

        // The same id is marked as gone before pageAppearDonotSkip opens it again, so calling
        // pageAppear twice for one tracker sends a disappearance between the two appearances.
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(pageId);
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(pageId);
        // Only this tracker's own spm segment is used here, not the dotted chain from getSpm, and
        // the same segment is handed on to the next page as spm-url.
        pageProperty(utTracker, "spm-cnt", utTracker.getSpm());
        nextPageProperty("spm-url", utTracker.getSpm());
    }

    public static void pageDisAppear(IUTTracker utTracker) {
        Integer pageId = utTracker.hashCode();
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(pageId);
    }

    private static void nextPageProperty(String key, String value) {
        Map<String, String> m = new HashMap<String, String>();
        m.put(key, value);
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(m);
    }

    private static void pageProperty(IUTTracker utTracker, String key, String value) {
        Map<String, String> m = new HashMap<String, String>();
        m.put(key, value);
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(utTracker.hashCode(), m);
    }

    public static void ctrlEvent(IUTTracker utTracker) {
        // The event page is the root tracker's name and the control is this tracker's name; the
        // spm property is the full dotted chain.
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(getTopTracker(utTracker).getTrackerName(), utTracker.getTrackerName());
        builder.setProperty("spm", getSpm(utTracker));
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void customEvent(IUTTracker utTracker, Map<String, String> params) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(utTracker.getTrackerName());
        builder.setEventPage(getTopTracker(utTracker).getTrackerName());
        builder.setProperties(params);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static String getSpm(@NonNull IUTTracker utTracker) {
        StringBuilder spm = new StringBuilder();
        IUTTracker parent = utTracker;
        do {
            // Segments are prepended while walking up to the root, so for a chain a → b → c
            // starting at c the builder goes "c", ".c", "b.c", ".b.c", "a.b.c". The parent chain
            // must end in null or the loop never stops.
            spm.insert(0, parent.getSpm());
            parent = parent.getParentTracker();
            if (parent != null) {
                spm.insert(0, '.');
            }
        } while (parent != null);
        return spm.toString();
    }

    /**
     * Recurses until a tracker has no parent; a single tracker with no parent is its own top.
     */
    public static IUTTracker getTopTracker(@NonNull IUTTracker utTracker) {
        if (utTracker.getParentTracker() == null) {
            return utTracker;
        }
        return getTopTracker(utTracker.getParentTracker());
    }
}
