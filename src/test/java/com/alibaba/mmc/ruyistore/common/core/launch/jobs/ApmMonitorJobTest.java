/*
 * Starts the jobs ApmMonitorJob depends on, then feeds APM reports into NetworkSenderProxy and
 * reads the tracking hits the default UT tracker has recorded. Hits arrive on another thread, so
 * each check first polls the hit list until the expected count is reached. The last part wraps
 * RxJava's io scheduler with a counting one, to check that sending a page report gives its worker
 * back.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.taobao.monitor.network.NetworkSenderProxy;
import com.tencent.mmkv.MMKV;
import com.ut.mini.UTAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.plugins.RxJavaHooks;

/**
 * ApmMonitorJob, run after the jobs MainApplication registers before it, hands the APM data it
 * collects to the app's sender, which tracks launches and the native pages' loads.
 */
@RunWith(RobolectricTestRunner.class)
public class ApmMonitorJobTest {

    /**
     * Hits the default tracker has sent so far, in order. The test compares counts against a
     * baseline, so hits sent while the jobs start don't matter.
     */
    private static List<Map<String, String>> hits() {
        return UTAnalytics.getInstance().getDefaultTracker().getSentHits();
    }

    /**
     * Polls up to 200 times, 10 ms apart, and gives up after about 2 seconds without failing. A
     * missing hit is then reported by the caller's assertions.
     */
    private static void waitForHits(int count) throws InterruptedException {
        for (int i = 0; i < 200 && hits().size() < count; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void launchAndNativePageLoadsAreTracked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo.INSTANCE.init(app);
        MMKV.initialize(app);
        // ApmMonitorJob is listed last, after the jobs it depends on.
        InitEngineTestSupport.runKeyJobs(app, OnlineSwitchJob.class, ProcessSelector.Process.ALL,
                AppKeyJob.class, ProcessSelector.Process.ALL, AppConfigJob.class, ProcessSelector.Process.ALL,
                OrangeJob.class, ProcessSelector.Process.ALL, LstTrackerJob.class, ProcessSelector.Process.ALL,
                ApmMonitorJob.class);
        // This baseline count keeps any hits sent by the jobs above out of the checks.
        int before = hits().size();

        // A startup report becomes one hit on the launcher page, with interactiveDuration copied
        // into launchDuration: 850 goes in and "850" comes out.
        NetworkSenderProxy.instance().send("startup",
                "{\"value\":{\"properties\":{\"interactiveDuration\":\"850\",\"hasSplash\":\"true\",\"launchType\":\"COLD\"}}}");
        waitForHits(before + 1);
        Map<String, String> launch = hits().get(hits().size() - 1);
        assertEquals("lst_app_launcher", launch.get("PAGE"));
        assertEquals("850", launch.get("launchDuration"));

        // a page that isn't one of the native pages is not tracked; MainActivity is
        NetworkSenderProxy.instance().send("pageLoad",
                "{\"value\":{\"properties\":{\"interactiveDuration\":\"300\",\"pageName\":\"SomeActivity\"}}}");
        NetworkSenderProxy.instance().send("pageLoad",
                "{\"value\":{\"properties\":{\"interactiveDuration\":\"420\",\"pageName\":\"MainActivity\"}}}");
        waitForHits(before + 2);
        // Two reports were sent but only one hit is expected. The extra 100 ms gives a hit for
        // SomeActivity time to appear, so the count check would catch it.
        Thread.sleep(100);
        assertEquals(before + 2, hits().size());
        // The MainActivity report maps its interactiveDuration, 420, to renderCost.
        Map<String, String> page = hits().get(hits().size() - 1);
        assertEquals("lst_app_page", page.get("PAGE"));
        assertEquals("MainActivity", page.get("pageName"));
        assertEquals("420", page.get("renderCost"));

        // the io worker that sent a report is given back to the pool
        AtomicInteger held = new AtomicInteger();
        // Each io worker created while the hook is set counts up once. It counts down only on its
        // first unsubscribe, so a worker left subscribed keeps the count above zero.
        RxJavaHooks.setOnIOScheduler(io -> new Scheduler() {
            @Override
            public Worker createWorker() {
                Worker worker = io.createWorker();
                held.incrementAndGet();
                return new Worker() {
                    @Override
                    public Subscription schedule(Action0 action) {
                        return worker.schedule(action);
                    }

                    @Override
                    public Subscription schedule(Action0 action, long delayTime, TimeUnit unit) {
                        return worker.schedule(action, delayTime, unit);
                    }

                    @Override
                    public void unsubscribe() {
                        // Checking isUnsubscribed first stops a repeated unsubscribe from counting
                        // down twice.
                        if (!worker.isUnsubscribed()) {
                            held.decrementAndGet();
                        }
                        worker.unsubscribe();
                    }

                    @Override
                    public boolean isUnsubscribed() {
                        return worker.isUnsubscribed();
                    }
                };
            }
        });
        try {
            NetworkSenderProxy.instance().send("pageLoad",
                    "{\"value\":{\"properties\":{\"interactiveDuration\":\"90\",\"pageName\":\"MainActivity\"}}}");
            waitForHits(before + 3);
            Thread.sleep(100);
            assertEquals(before + 3, hits().size());
            // Zero means every worker taken for this report was unsubscribed within 100 ms of its
            // hit arriving.
            assertEquals(0, held.get());
        } finally {
            // Puts the default schedulers back, so the counting hook doesn't reach later tests.
            RxJavaHooks.reset();
        }
    }
}
