// Stand-in for the UT analytics SDK's com.ut.mini.UTTracker: send(hit) keeps each hit in memory
// (the most recent MAX_HITS, readable through getSentHits) in place of uploading it; page
// appear/disappear goes through UTPageHitHelper, and a page's disappearance sends its page hit.
package com.ut.mini;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UTTracker {
    private static final int MAX_HITS = 1000;
    private final LinkedList<Map<String, String>> sentHits = new LinkedList<>();
    volatile boolean logEnabled;

    public void send(Map<String, String> hit) {
        if (hit == null) {
            return;
        }
        Map<String, String> copy = new HashMap<>(hit);
        synchronized (sentHits) {
            sentHits.add(copy);
            if (sentHits.size() > MAX_HITS) {
                sentHits.removeFirst();
            }
        }
        if (logEnabled) {
            Log.d("UTAnalytics", copy.toString());
        }
    }

    /** The hits sent so far, oldest first. */
    public List<Map<String, String>> getSentHits() {
        synchronized (sentHits) {
            return new ArrayList<>(sentHits);
        }
    }

    public void updatePageName(Object page, String pageName) {
        UTPageHitHelper.getInstance().updatePageName(page, pageName);
    }

    public void pageAppearDonotSkip(Object page) {
        UTPageHitHelper.getInstance().pageAppear(page);
    }

    public void pageDisAppear(Object page) {
        Map<String, String> hit = UTPageHitHelper.getInstance().pageDisAppear(page);
        if (hit != null) {
            send(hit);
        }
    }

    public void updatePageProperties(Object page, Map<String, String> properties) {
        UTPageHitHelper.getInstance().updatePageProperties(page, properties);
    }

    public void updateNextPageProperties(Map<String, String> properties) {
        UTPageHitHelper.getInstance().updateNextPageProperties(properties);
    }
}
