/*
 * Runs SecurityGuardJob alone through the init engine test support for every process, then asks
 * the security SDK's own initializer whether initialization finished. The single test needs no
 * setup and shares no state.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import static org.junit.Assert.assertTrue;

import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.alibaba.wireless.security.open.SecurityGuardManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * SecurityGuardJob, run as MainApplication registers it, leaves the security SDK initialized.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityGuardJobTest {
    @Test
    public void securitySdkIsInitialized() throws Exception {
        InitEngineTestSupport.runKeyJobs(RuntimeEnvironment.getApplication(),
                SecurityGuardJob.class, ProcessSelector.Process.ALL);
        // The assertion runs right after runKeyJobs returns, so it passes only if the job finished
        // initializing inside that call.
        assertTrue(SecurityGuardManager.getInitializer().isInitialized());
    }
}
