// Stand-in for the UT analytics SDK's com.ut.mini.UTPageHitHelper: the page state behind
// UTTracker's page calls. Pages are keyed by an object (an activity or any page owner); the page
// that appeared last is the current one, and properties set for the next page go to the next page
// that appears.
package com.ut.mini;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class UTPageHitHelper {
    private static final UTPageHitHelper INSTANCE = new UTPageHitHelper();
    private final Map<Object, PageState> pages = new IdentityHashMap<>();
    private final Map<String, String> nextPageProperties = new HashMap<>();
    private Object currentPage;

    private static class PageState {
        String name;
        long appearedAt = -1;
        final Map<String, String> properties = new HashMap<>();
    }

    public static UTPageHitHelper getInstance() {
        return INSTANCE;
    }

    public synchronized String getCurrentPageName() {
        PageState state = currentPage == null ? null : pages.get(currentPage);
        return state == null ? null : state.name;
    }

    public synchronized Map<String, String> getPageProperties(Object page) {
        PageState state = page == null ? null : pages.get(page);
        return state == null ? null : new HashMap<>(state.properties);
    }

    synchronized void updatePageName(Object page, String pageName) {
        state(page).name = pageName;
    }

    synchronized void pageAppear(Object page) {
        PageState state = state(page);
        state.appearedAt = SystemClock.elapsedRealtime();
        state.properties.putAll(nextPageProperties);
        nextPageProperties.clear();
        currentPage = page;
    }

    synchronized void updatePageProperties(Object page, Map<String, String> properties) {
        if (properties != null) {
            state(page).properties.putAll(properties);
        }
    }

    synchronized void updateNextPageProperties(Map<String, String> properties) {
        if (properties != null) {
            nextPageProperties.putAll(properties);
        }
    }

    /** Ends the page's appearance; gives its page hit, or null when it had not appeared. */
    synchronized Map<String, String> pageDisAppear(Object page) {
        PageState state = pages.get(page);
        if (page == currentPage) {
            currentPage = null;
        }
        if (state == null || state.appearedAt < 0) {
            return null;
        }
        pages.remove(page);
        long duration = SystemClock.elapsedRealtime() - state.appearedAt;
        return new UTHitBuilders.UTOriginalCustomHitBuilder(state.name, UTHitBuilders.EVENT_PAGE, null, null,
                String.valueOf(duration), state.properties).build();
    }

    private PageState state(Object page) {
        PageState state = pages.get(page);
        if (state == null) {
            state = new PageState();
            pages.put(page, state);
        }
        return state;
    }
}
