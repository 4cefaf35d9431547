/*
 * Runs AppKeyJob and then AppConfigJob against the Robolectric application and checks the globals
 * they leave: the selected Env, AppInfo's version and ttid, AliAppConfig's key and env, and the
 * service proxy with its services. The second test shows that changeEnv only stores the choice;
 * the current env changes the next time the jobs run.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.IThreadPool;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.common.utils.Env;
import com.alibaba.wireless.lst.common.utils.EnvKt;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.alibaba.wireless.lst.platform.core.EnvEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * AppKeyJob and AppConfigJob, run as MainApplication registers them, leave the env, the app key
 * and the app's identity set for the rest of the program.
 */
@RunWith(RobolectricTestRunner.class)
public class AppKeyAndConfigJobTest {
    /**
     * Set in setUp, where AppInfo is also initialised before runJobs is called in each test.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInfo.INSTANCE.init(app);
    }

    /**
     * AppKeyJob runs before AppConfigJob each time this is called.
     */
    private void runJobs() throws Exception {
        InitEngineTestSupport.runKeyJobs(app, AppKeyJob.class, ProcessSelector.Process.ALL,
                AppConfigJob.class, ProcessSelector.Process.ALL);
    }

    @Test
    public void releaseEnvAndAppIdentityAreSetUp() throws Exception {
        runJobs();

        assertSame(Env.releaseEnv.INSTANCE, Env.Companion.getEnv());
        assertEquals("1.0.0", AppInfo.versionName());
        // The ttid is a channel code, then "@", then ruyistore_android_ followed by the version
        // name checked above.
        assertEquals("CHANNEL_CODE_PLACEHOLDER@ruyistore_android_1.0.0", AppInfo.INSTANCE.ttid());
        assertEquals("APP_KEY_PLACEHOLDER", AliAppConfig.get().getAppKey());
        assertEquals(EnvEnum.ONLINE, AliAppConfig.get().getEnvEnum());
        // The TTID from AliAppConfig has a different channel prefix from AppInfo's ttid, but the
        // same suffix.
        assertEquals("YOUR_MTL_CHANNEL_ID@ruyistore_android_1.0.0", AliAppConfig.get().getTTID(app));
        assertSame(app, ServiceProxyFactory.getProxy().getApplicationContext());
        assertTrue(ServiceProxyFactory.getProxy().getService("common_logger") instanceof ILogger);
        assertTrue(ServiceProxyFactory.getProxy().getService("common_thread_pool") instanceof IThreadPool);
    }

    @Test
    public void aSwitchedEnvTakesEffectAtTheNextStart() throws Exception {
        runJobs();
        // changeEnv only stores the index; the env read right after it is still release.
        Env.Companion.changeEnv(EnvKt.ENV_KEY_TEST);
        assertSame(Env.releaseEnv.INSTANCE, Env.Companion.getEnv());

        // Running the jobs again reads the stored index. This gives the test env, its TEST MTOP
        // mode, the test app key and DAILY.
        runJobs();
        assertSame(Env.testEnv.INSTANCE, Env.Companion.getEnv());
        assertEquals(EnvModeEnum.TEST, Env.Companion.getEnv().getMtopEnv());
        assertEquals("TEST_APP_KEY_PLACEHOLDER", AliAppConfig.get().getAppKey());
        assertEquals(EnvEnum.DAILY, AliAppConfig.get().getEnvEnum());

        // an unknown stored index falls back to release
        Env.Companion.changeEnv(7);
        // Each run of the jobs reads the stored index again, so the test env chosen earlier is
        // replaced here.
        runJobs();
        assertSame(Env.releaseEnv.INSTANCE, Env.Companion.getEnv());
    }
}
