/*
 * Startup job whose only step is Env.Companion.setEnv(); AppConfigJob and LstTrackerJob read
 * Env.Companion.getEnv().
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.wireless.lst.common.utils.Env;
import com.alibaba.wireless.lst.initengine.job.IJob;

public class AppKeyJob implements IJob {
    @Override
    public void start(Application app) {
        Env.Companion.setEnv();
    }
}
