package com.alibaba.wireless.lst.tracker;

import java.util.Map;

/**
 * A screen that LstTracker tracks as a UT page while it is resumed: its page name (null: not
 * tracked), its spm (sent as the page's "spm-cnt") and its page properties.
 */
public interface TrackerPage {
    String getPageName();

    String getSpm();

    Map<String, String> getProperties();
}
