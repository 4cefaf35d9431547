/*
 * Wraps UT analytics in fluent builders. EventTrackerBuilder collects a page name, event id,
 * control, args and two property maps, and send() merges them into one custom hit on UT's default
 * tracker. PageEventBuilder ties a page name, spm-cnt and properties to an owner object and
 * reports its appear and disappear. The static sCurrentPage holds the page that appeared last;
 * only the disappearance of that same owner clears it, and onPageBack and currentPageEventOrNull
 * read it. init gives UT the application and registers lifecycle callbacks that drive TrackerPage
 * activities through appear on resume and disappear on pause.
 */
package com.alibaba.wireless.lst.tracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's tracking façade over UT. Events are built with newClickEvent / newExposeEvent /
 * newCustomEvent(page) and sent to UT's default tracker; pages appear and disappear through
 * pageEventFromObject(owner), and after init every resumed activity that is a TrackerPage with a
 * page name is tracked as a page.
 */
public class LstTracker {
    /**
     * One eager instance. init, onPageBack and nextPageProperty are reached through get().
     */
    private static final LstTracker INSTANCE = new LstTracker();
    /**
     * volatile so a read on any thread sees the latest appear or clear.
     */
    private static volatile PageEventBuilder sCurrentPage;

    public static LstTracker get() {
        return INSTANCE;
    }

    /**
     * Each call registers another callback set, so calling init twice would make every resumed
     * page appear twice.
     */
    public void init(Application app, IUTApplication utApplication, boolean debug) {
        UTAnalytics.getInstance().setAppApplicationInstance(app, utApplication);
        if (debug) {
            UTAnalytics.getInstance().turnOnDebug();
        }
        app.registerActivityLifecycleCallbacks(new TrackerPageCallbacks());
    }

    public static EventTrackerBuilder newClickEvent(String pageName) {
        return new EventTrackerBuilder(pageName, UTHitBuilders.EVENT_CLICK);
    }

    public static EventTrackerBuilder newExposeEvent(String pageName) {
        return new EventTrackerBuilder(pageName, UTHitBuilders.EVENT_EXPOSE);
    }

    public static EventTrackerBuilder newCustomEvent(String pageName) {
        return new EventTrackerBuilder(pageName, UTHitBuilders.EVENT_CUSTOM);
    }

    /** A page event for a page owned by the given object; the same owner must appear and disappear. */
    public static PageEventBuilder pageEventFromObject(Object owner) {
        return new PageEventBuilder(owner);
    }

    /** The page that appeared last and has not disappeared yet, or null. */
    public static PageEventBuilder currentPageEventOrNull() {
        return sCurrentPage;
    }

    /** Reports that the user went back from the current page, as a click on that page. */
    public void onPageBack() {
        // Read once into a local, so a disappear on another thread cannot null it between the
        // check and the send.
        PageEventBuilder page = sCurrentPage;
        if (page != null) {
            newClickEvent(page.pageName).control("PageBack").spm(page.spmCnt).send();
        }
    }

    /** A property that the next page to appear gets. */
    public void nextPageProperty(String key, String value) {
        // A new one-entry map on each call; earlier calls are not merged into it here.
        Map<String, String> properties = new HashMap<>();
        properties.put(key, value);
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
    }

    public static class EventTrackerBuilder {
        private final String pageName;
        private final int eventId;
        /**
         * Kept apart from context so that send() can layer properties over context whatever order
         * the builder calls came in.
         */
        private final Map<String, String> properties = new HashMap<>();
        private final Map<String, String> context = new HashMap<>();
        private String control;
        private String spm;
        private String arg1;
        private String arg2;
        private String arg3;
        private boolean willJump;

        EventTrackerBuilder(String pageName, int eventId) {
            this.pageName = pageName;
            this.eventId = eventId;
        }

        public EventTrackerBuilder control(String control) {
            this.control = control;
            return this;
        }

        public EventTrackerBuilder spm(String spm) {
            this.spm = spm;
            return this;
        }

        public EventTrackerBuilder arg1(String arg1) {
            this.arg1 = arg1;
            return this;
        }

        public EventTrackerBuilder arg2(String arg2) {
            this.arg2 = arg2;
            return this;
        }

        public EventTrackerBuilder arg3(String arg3) {
            this.arg3 = arg3;
            return this;
        }

        public EventTrackerBuilder property(String key, String value) {
            properties.put(key, value);
            return this;
        }

        public EventTrackerBuilder properties(Map<String, String> properties) {
            if (properties != null) {
                this.properties.putAll(properties);
            }
            return this;
        }

        /** Context values go with the event's properties; a property of the same key wins. */
        public EventTrackerBuilder context(Map<String, String> context) {
            if (context != null) {
                this.context.putAll(context);
            }
            return this;
        }

        /** When the click leads to another page, that page gets this event's spm as its "spm-url". */
        public EventTrackerBuilder willJump(boolean willJump) {
            this.willJump = willJump;
            return this;
        }

        /** ARG1 is arg1 when set, else the control name. */
        public void send() {
            // Example: context {a=1, b=2} and properties {b=3} give {a=1, b=3}. A non-empty spm
            // then overwrites any "spm" key that came from either map.
            Map<String, String> all = new HashMap<>(context);
            all.putAll(properties);
            // A null or empty spm leaves any "spm" entry from the maps as it is.
            if (!TextUtils.isEmpty(spm)) {
                all.put("spm", spm);
            }
            UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
            // Only null is checked, so arg1("") still replaces the control name as ARG1.
            tracker.send(new UTHitBuilders.UTOriginalCustomHitBuilder(pageName, eventId,
                    arg1 != null ? arg1 : control, arg2, arg3, all).build());
            // Runs only after the hit is sent, and only with both willJump and a non-empty spm;
            // otherwise the next page gets no "spm-url".
            if (willJump && !TextUtils.isEmpty(spm)) {
                get().nextPageProperty("spm-url", spm);
            }
        }
    }

    public static class PageEventBuilder {
        private final Object owner;
        private final Map<String, String> properties = new HashMap<>();
        /**
         * Public because onPageBack reads it directly.
         */
        public String pageName;
        private String spmCnt;

        PageEventBuilder(Object owner) {
            this.owner = owner;
        }

        public PageEventBuilder pageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public PageEventBuilder spmCnt(String spmCnt) {
            this.spmCnt = spmCnt;
            return this;
        }

        public PageEventBuilder properties(Map<String, String> properties) {
            if (properties != null) {
                this.properties.putAll(properties);
            }
            return this;
        }

        public String getSpmCnt() {
            return spmCnt;
        }

        public void appear() {
            UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
            // The owner object is the key UT uses for this page. Name, appear and properties are
            // all given against it, in that order.
            tracker.updatePageName(owner, pageName);
            tracker.pageAppearDonotSkip(owner);
            // A copy, so "spm-cnt" never enters the builder's own map and appear() can be
            // repeated.
            Map<String, String> all = new HashMap<>(properties);
            if (!TextUtils.isEmpty(spmCnt)) {
                all.put("spm-cnt", spmCnt);
            }
            tracker.updatePageProperties(owner, all);
            // The last appear wins, even while another page is still current.
            sCurrentPage = this;
        }

        public void disppear() {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(owner);
            PageEventBuilder current = sCurrentPage;
            // Compares owners by identity. Example: A appears, B appears, A disappears;
            // sCurrentPage stays B.
            if (current != null && current.owner == owner) {
                sCurrentPage = null;
            }
        }
    }

    private static class TrackerPageCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * An activity has an entry only between a tracked resume and the next pause.
         */
        private final Map<Activity, PageEventBuilder> shown = new HashMap<>();

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity instanceof TrackerPage) {
                TrackerPage page = (TrackerPage) activity;
                // A null name means no appear and no entry, so the matching pause finds nothing.
                if (page.getPageName() != null) {
                    PageEventBuilder event = pageEventFromObject(activity).pageName(page.getPageName())
                            .spmCnt(page.getSpm()).properties(page.getProperties());
                    event.appear();
                    shown.put(activity, event);
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // remove gives null for activities that were never tracked, and those pauses are
            // ignored.
            PageEventBuilder event = shown.remove(activity);
            if (event != null) {
                event.disppear();
            }
        }

        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }
}
