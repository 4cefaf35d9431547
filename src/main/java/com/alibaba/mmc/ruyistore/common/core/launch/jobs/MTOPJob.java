package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.mmc.ruyistore.common.core.mtop.MtopExtend;
import com.alibaba.wireless.lst.initengine.job.IJob;

/**
 * Sets up the MTOP client ("INNER" instance) in every process, in the env that AppKeyJob chose,
 * before any MtopApi request is built.
 */
public class MTOPJob implements IJob {
    @Override
    public void start(Application app) {
        MtopExtend.INSTANCE.init();
    }
}
