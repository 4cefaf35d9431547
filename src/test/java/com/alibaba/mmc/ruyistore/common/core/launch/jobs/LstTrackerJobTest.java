/*
 * Checks tracking from two sides, both read back as the hits the default UT tracker recorded, with
 * lastHit taking the newest. The SpmUtil test builds click and exposure events from flat lists
 * without running LstTrackerJob. The page test runs the job first, sends a click that jumps, then
 * drives a ShelfPage through setup and pause to see the page take the click's spm as its spm-url
 * and its page hit go out when it ends.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.tracker.TrackerPage;
import com.alibaba.wireless.mmc.mmc_dx.utils.SpmUtil;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageHitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * LstTrackerJob, run as MainApplication registers it, hands the app's tracking to UT: TrackerPage
 * screens become UT pages, and events built by the program reach UT's tracker.
 */
@RunWith(RobolectricTestRunner.class)
public class LstTrackerJobTest {

    /**
     * A minimal screen that supplies the page name, spm and extra property the page test expects
     * in UT's page properties and page hit.
     */
    public static class ShelfPage extends Activity implements TrackerPage {
        @Override public String getPageName() { return "Page_Shelf"; }
        @Override public String getSpm() { return "a21.shelf"; }
        @Override public Map<String, String> getProperties() { return Collections.singletonMap("shop", "7"); }
    }

    /**
     * The newest hit is the last one sent; with no hits the index is -1 and the lookup throws.
     */
    private static Map<String, String> lastHit() {
        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().getSentHits();
        return hits.get(hits.size() - 1);
    }

    @Test
    public void spmUtilClickReachesUtWithControlSpmAndPairs() {
        // The list is page, control, spm, then key/value pairs: k1 is kept, k2 with an empty value
        // and k3 with no value are both dropped, and the click hit's event id is 2101.
        SpmUtil.clickEvent(Arrays.asList("Page_Home", "banner", "a21.home.banner.1", "k1", "v1", "k2", "", "k3"));

        Map<String, String> hit = lastHit();
        assertEquals("Page_Home", hit.get("PAGE"));
        assertEquals("2101", hit.get("EVENTID"));
        assertEquals("banner", hit.get("ARG1"));
        assertEquals("a21.home.banner.1", hit.get("spm"));
        assertEquals("v1", hit.get("k1"));
        assertFalse(hit.containsKey("k2"));
        assertFalse(hit.containsKey("k3"));

        // An exposure needs only the page name and gives a hit with event id 2201.
        SpmUtil.exposeEvent(Collections.singletonList("Page_Home"));
        assertEquals("2201", lastHit().get("EVENTID"));
    }

    @Test
    public void trackerPageActivityIsTrackedAsUtPage() throws Exception {
        InitEngineTestSupport.runKeyJobs(RuntimeEnvironment.getApplication(), LstTrackerJob.class,
                ProcessSelector.Process.ALL);
        // A click that leads away hands its spm to the page that appears next.
        LstTracker.newClickEvent("Page_Home").control("shelf").spm("a21.home.shelf.1").willJump(true).send();

        // setup runs the activity through resume, after which it is the current page both for
        // LstTracker and for UT, with the jumped click's spm as spm-url.
        ActivityController<ShelfPage> controller = Robolectric.buildActivity(ShelfPage.class).setup();
        ShelfPage activity = controller.get();
        assertEquals("Page_Shelf", LstTracker.currentPageEventOrNull().pageName);
        assertEquals("a21.shelf", LstTracker.currentPageEventOrNull().getSpmCnt());
        assertEquals("Page_Shelf", UTPageHitHelper.getInstance().getCurrentPageName());
        Map<String, String> properties = UTPageHitHelper.getInstance().getPageProperties(activity);
        assertEquals("a21.shelf", properties.get("spm-cnt"));
        assertEquals("a21.home.shelf.1", properties.get("spm-url"));
        assertEquals("7", properties.get("shop"));

        // Pausing ends the page: its page hit goes out carrying the spm-url, and LstTracker no
        // longer has a current page event.
        controller.pause();
        Map<String, String> pageHit = lastHit();
        assertEquals("Page_Shelf", pageHit.get("PAGE"));
        assertEquals("2001", pageHit.get("EVENTID"));
        assertEquals("a21.home.shelf.1", pageHit.get("spm-url"));
        assertNull(LstTracker.currentPageEventOrNull());
    }
}
