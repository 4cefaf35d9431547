package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.mmc.ruyistore.common.core.TlogInit;
import com.alibaba.wireless.lst.initengine.job.IJob;

/**
 * Startup job whose only step is TlogInit.INSTANCE.init().
 */
public class EmasJob implements IJob {

    @Override
    public void start(Application app) {
        TlogInit.INSTANCE.init();
    }

}
