/*
 * Runs WVJSMonitorJob and WindVaneInitJob, sends one WindVane bridge call from a WVWebView in a
 * fresh activity, and checks the single UT hit recorded for it: the plugin and method as ARG1, a
 * false success flag and a result carrying HY_NO_HANDLER.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.WVWebView;

import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.ut.mini.UTAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * WVJSMonitorJob, run as MainApplication registers it, has the answers of bridge calls tracked.
 */
@RunWith(RobolectricTestRunner.class)
public class WVJSMonitorJobTest {

    /**
     * Keeps only hits sent to the Page_LST_WVJsBridge page, so hits that other code sends through
     * the default tracker do not change the count.
     */
    private static List<Map<String, String>> monitorHits() {
        List<Map<String, String>> hits = new ArrayList<>();
        for (Map<String, String> hit : UTAnalytics.getInstance().getDefaultTracker().getSentHits()) {
            if ("Page_LST_WVJsBridge".equals(hit.get("PAGE"))) {
                hits.add(hit);
            }
        }
        return hits;
    }

    @Test
    public void answersOfBridgeCallsAreTracked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InitEngineTestSupport.runKeyJobs(app, WVJSMonitorJob.class, WindVaneInitJob.class);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WVWebView webView = new WVWebView(page);

        // With just these two jobs run, no handler answers LstMemoryCache.remove, so the monitored
        // answer is the bridge's own failure.
        WVJsBridge.getInstance().callMethod(WVJsBridge.parseRequest(webView, "hybrid://LstMemoryCache:3/remove?{}"));

        List<Map<String, String>> hits = monitorHits();
        assertEquals(1, hits.size());
        assertEquals("LstMemoryCache.remove", hits.get(0).get("ARG1"));
        assertEquals("false", hits.get(0).get("success"));
        assertTrue(hits.get(0).get("result").contains("HY_NO_HANDLER"));
    }
}
