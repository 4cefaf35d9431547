package com.alibaba.wireless.ut;

import com.alibaba.wireless.lst.tracker.LstTracker;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Numbers the pages of a run, so that a click event tells which instance of a page it came from.
 */
public class PageId {
    private static final PageId INSTANCE = new PageId();
    private final AtomicLong lastId = new AtomicLong();

    public static PageId getInstance() {
        return INSTANCE;
    }

    public long newId() {
        return lastId.incrementAndGet();
    }

    public void ctrlClick(long pageId, String pageName, String ctrlName, String spm) {
        LstTracker.newClickEvent(pageName).control(ctrlName).spm(spm).property("pageId", String.valueOf(pageId)).send();
    }
}
