package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.ut.mini.UTAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * LstTrackerJob, run as MainApplication registers it, leaves the tracker sending events to UT.
 */
@RunWith(RobolectricTestRunner.class)
public class LstTrackerJobTest {
    @Test
    public void trackerEventIsSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo.INSTANCE.init(app);
        InitEngineTestSupport.runKeyJobs(app, AppKeyJob.class, ProcessSelector.Process.ALL,
                AppConfigJob.class, ProcessSelector.Process.ALL, LstTrackerJob.class, ProcessSelector.Process.ALL);

        LstTracker.newCustomEvent("ApmMonitorJob").control("init").property("exception", "none").send();

        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().getSentHits();
        assertEquals(1, hits.size());
        assertEquals(hits.toString(), "ApmMonitorJob", hits.get(0).get("PAGE"));
    }
}
