/*
 * Job set whose constructor queues SnapShelfJob. That job initializes the ShelfManager singleton
 * with the application, AliAppConfig's app key, the AppInfo TTID and the ONLINE uploader
 * environment.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.initengine.job.JobSet;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.ShelfImageUploader;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.ShelfManager;

public class BusinessJobSet extends JobSet {

    public BusinessJobSet() {
        postJob(SnapShelfJob.class);
    }

    public static class SnapShelfJob implements IJob {
        @Override
        public void start(Application app) {
            // Fixed to ONLINE whatever environment index AppConfigJob mapped into AliAppConfig.
            ShelfImageUploader.Environment env = ShelfImageUploader.Environment.ONLINE;
            // Reads AliAppConfig's app key at the moment this job runs; the last argument is
            // passed as null.
            ShelfManager.singleInstance().init(app,
                    AliAppConfig.get().getAppKey(),
                    AppInfo.INSTANCE.ttid(),
                    env,
                    null);
        }
    }


}
