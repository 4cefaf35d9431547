package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.velviria.android.debug.base.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * DebugJob, run as MainApplication registers it, gives the debug tools the env the app runs in,
 * with the app's keys.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugJobTest {
    @Test
    public void debugToolsFollowTheAppsEnv() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo.INSTANCE.init(app);
        InitEngineTestSupport.runKeyJobs(app, AppKeyJob.class, ProcessSelector.Process.ALL, DebugJob.class);
        assertSame(Env.releaseEnv.INSTANCE, Env.Companion.getEnv());
        assertEquals("APP_KEY_PLACEHOLDER", Env.Companion.getEnv().getAppKey());

        // the debug tools' env switch is the app's: both read the same stored index
        Env.Companion.changeEnv(1);
        InitEngineTestSupport.runKeyJobs(app, AppKeyJob.class, ProcessSelector.Process.ALL, DebugJob.class);
        assertSame(Env.preEnv.INSTANCE, Env.Companion.getEnv());
        assertSame(com.alibaba.wireless.lst.common.utils.Env.preEnv.INSTANCE,
                com.alibaba.wireless.lst.common.utils.Env.Companion.getEnv());
    }
}
