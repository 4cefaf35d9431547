package com.alibaba.wireless.lst.initengine;

import android.app.Application;

import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.initengine.job.JobWrapperManager;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.alibaba.wireless.lst.initengine.process.ProcessUtil;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Test support: Robolectric keeps static state between the tests of one JVM, while the engine runs
 * a job class at most once per process. This clears the engine's wrapper cache and names the
 * process as Android names the main one (the JVM's command line stands there otherwise).
 */
public final class InitEngineTestSupport {
    private InitEngineTestSupport() {
    }

    public static void freshProcess(Application app, String processName) throws Exception {
        for (String name : new String[]{"sMapJobClazz2JobWrapper", "sMapHotStartJobClazz2JobWrapper"}) {
            Field field = JobWrapperManager.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        }
        JobWrapperManager.setOnJobExecuteListener(null);
        Field field = ProcessUtil.class.getDeclaredField("sProcessName");
        field.setAccessible(true);
        field.set(null, processName);
    }

    /**
     * Runs the given jobs as key jobs in the main process, registered with the selector that
     * MainApplication gives each (null: the engine's default).
     */
    public static void runKeyJobs(Application app, Object... jobsAndSelectors) throws Exception {
        freshProcess(app, app.getPackageName());
        InitEngine.init(app, null, null, false);
        for (int i = 0; i < jobsAndSelectors.length; i++) {
            @SuppressWarnings("unchecked")
            Class<? extends IJob> job = (Class<? extends IJob>) jobsAndSelectors[i];
            ProcessSelector selector = null;
            if (i + 1 < jobsAndSelectors.length && jobsAndSelectors[i + 1] instanceof ProcessSelector) {
                selector = (ProcessSelector) jobsAndSelectors[++i];
            }
            InitEngine.addKeyJob(job, selector);
        }
        InitEngine.asyncStart();
    }
}
