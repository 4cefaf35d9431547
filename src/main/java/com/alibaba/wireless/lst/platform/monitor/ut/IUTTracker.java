package com.alibaba.wireless.lst.platform.monitor.ut;

/**
 * A page or control that UT tracks: its name, its own spm segment, and the tracker it sits in
 * (null for a page).
 */
public interface IUTTracker {
    String getTrackerName();

    String getSpm();

    IUTTracker getParentTracker();
}
