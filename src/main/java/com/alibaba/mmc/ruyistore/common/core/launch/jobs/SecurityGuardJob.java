package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.security.open.SecurityGuardManager;

/**
 * Initializes the security SDK in every process, before the uploader, MTOP and the tracker that
 * sign their requests with it.
 */
public class SecurityGuardJob implements IJob {
    @Override
    public void start(Application app) {
        SecurityGuardManager.getInitializer().initialize(app);
    }
}
