package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.mmc.mmc_dx.TurboX;

/**
 * Sets up DinamicX with the app's event handlers and data parsers.
 */
public class TurboXJob implements IJob {
    @Override
    public void start(Application application) {
        TurboX.init(application);
    }
}
