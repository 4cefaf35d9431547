/*
 * Startup job that runs the APM setup and then CrashMonitor.init. An exception from either is sent
 * as a tracker event with its stack trace, and one thrown by the APM setup also skips
 * CrashMonitor.init.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import android.app.Application;
import android.util.Log;

import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.platform.monitor.CrashMonitor;
import com.alibaba.wireless.lst.tracker.LstTracker;

public class ApmMonitorJob implements IJob {
    @Override
    public void start(Application app) {
        try {
            ApmInitJob.get().onApplicationCreate(app);
            CrashMonitor.init();
        } catch (Exception e) {
            LstTracker.newCustomEvent("ApmMonitorJob")
                    .control("init")
                    .property("exception", Log.getStackTraceString(e))
                    .send();
        }
    }

}
