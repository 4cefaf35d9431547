/*
 * Tracks the app's activities through lifecycle callbacks to find the live activity created last.
 * init registers the single instance with one Application; switching to another application
 * unregisters from the old one and clears the stack. Each created activity is pushed as a weak
 * reference and removed when destroyed, so the stack never keeps an activity alive. getTop walks
 * from the newest end. The instance lock guards the stack and the application.
 */
package com.alibaba.wireless.lst.router.tool;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the application and the stack of its live activities, so that a start with no source can
 * use the top one.
 */
public class PageChain implements Application.ActivityLifecycleCallbacks {

    private static final PageChain one = new PageChain();

    private final List<WeakReference<Activity>> pages = new ArrayList<>();
    private Application application;

    private PageChain() {
    }

    public static PageChain one() {
        return one;
    }

    public synchronized void init(Application application) {
        // Calling init again with the same application returns early, so its callbacks are never
        // registered twice.
        if (this.application == application) {
            return;
        }
        if (this.application != null) {
            this.application.unregisterActivityLifecycleCallbacks(this);
        }
        // Entries from the earlier application are dropped, since that application will no longer
        // report their destruction.
        pages.clear();
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public synchronized Application getApplication() {
        return application;
    }

    /**
     * The most recently created activity that is not destroyed yet, or null.
     */
    public synchronized Activity getTop() {
        for (int i = pages.size() - 1; i >= 0; i--) {
            Activity activity = pages.get(i).get();
            if (activity != null) {
                return activity;
            }
            // Cleared references above the top are pruned as the scan passes them; with [A,
            // cleared, cleared], getTop removes both and returns A.
            pages.remove(i);
        }
        return null;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        pages.add(new WeakReference<>(activity));
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // Scanning backwards keeps lower indexes valid after a removal, and any cleared references
        // met on the way are removed too.
        for (int i = pages.size() - 1; i >= 0; i--) {
            Activity page = pages.get(i).get();
            if (page == null || page == activity) {
                pages.remove(i);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
