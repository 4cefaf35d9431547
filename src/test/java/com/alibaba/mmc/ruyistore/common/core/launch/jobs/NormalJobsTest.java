/*
 * Each test builds a fresh engine with AppKeyJob as the only key job and one normal job, starts it
 * asynchronously and compares the names of the jobs that ended, in order, with the expected pair.
 * A job that doesn't end leaves the list short and the comparison fails. The icon font test then
 * checks that Iconics can find and load the registered font.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.wireless.lst.common.iconfont.LstIconFont;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.initengine.InitEngine;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.initengine.job.JobWrapper;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.mikepenz.iconics.Iconics;
import com.mikepenz.iconics.typeface.ITypeface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * EmasJob and IconFontJob, run as MainApplication registers them (normal jobs, on the engine's
 * work thread, after the key jobs).
 */
@RunWith(RobolectricTestRunner.class)
public class NormalJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInfo.INSTANCE.init(app);
    }

    /** Returns the jobs that ended without throwing. */
    private List<String> runNormalJob(Class<? extends IJob> job) throws Exception {
        // Written from the engine's threads while the test thread reads it, hence a concurrent
        // list.
        final List<String> ended = new CopyOnWriteArrayList<>();
        // The engine is prepared for the package's own process name before init.
        InitEngineTestSupport.freshProcess(app, app.getPackageName());
        InitEngine.init(app, null, null, false);
        // The listener is set before any job is added, so no end is missed.
        InitEngine.setOnJobExecuteListener(new JobWrapper.OnJobExecuteListener() {
            @Override
            public void onStart(String jobName) {
            }

            @Override
            public void onEnd(String jobName) {
                ended.add(jobName);
            }
        });
        InitEngine.addKeyJob(AppKeyJob.class, ProcessSelector.Process.ALL);
        InitEngine.addJob(job);
        InitEngine.asyncStart();
        // Waits up to 300 times 10 ms, about 3 s, for two ends; on timeout the list is returned as
        // it stands and the caller's comparison fails.
        for (int i = 0; i < 300 && ended.size() < 2; i++) {
            Thread.sleep(10);
        }
        return ended;
    }

    @Test
    public void emasJobSetsUpTLog() throws Exception {
        assertEquals("[AppKeyJob, EmasJob]", runNormalJob(EmasJob.class).toString());
    }

    @Test
    public void iconFontJobRegistersTheLstFont() throws Exception {
        assertEquals("[AppKeyJob, IconFontJob]", runNormalJob(IconFontJob.class).toString());
        // Iconics finds a font under lst, it is an LstIconFont, lst_close exists in it and its
        // typeface loads.
        ITypeface font = Iconics.findFont(app, "lst");
        assertTrue(font instanceof LstIconFont);
        assertTrue(Iconics.iconExists(app, "lst_close"));
        assertNotNull(font.getTypeface(app));
    }
}
