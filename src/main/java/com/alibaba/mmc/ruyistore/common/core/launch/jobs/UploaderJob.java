/*
 * Startup job that, when start is called, initializes the log uploader under a fixed name and
 * ignores the Application passed in.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.wireless.lst.common.uploader.UploaderInit;
import com.alibaba.wireless.lst.initengine.job.IJob;

/**
 * 初始化日志上传服务
 */
public class UploaderJob implements IJob {

    @Override
    public void start(Application context) {
        UploaderInit.init("lstapp");
    }

}
