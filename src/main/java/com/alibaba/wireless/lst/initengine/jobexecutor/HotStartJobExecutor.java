/*
 * Holds hot-start job wrappers and starts each non-null one with the stored application on the
 * calling thread, in the order they were added. Unlike AbsJobExecutor it has no run-once guard, so
 * each execute call walks the whole list again.
 */
package com.alibaba.wireless.lst.initengine.jobexecutor;

import android.app.Application;

import com.alibaba.wireless.lst.initengine.UT;
import com.alibaba.wireless.lst.initengine.job.HotStartJobWrapper;

import java.util.ArrayList;

public class HotStartJobExecutor {

    private Application mApplication;
    private ArrayList<HotStartJobWrapper> mListHotStartJob = new ArrayList<>();

    public HotStartJobExecutor(Application app) {
        mApplication = app;
    }

    public void addJob(HotStartJobWrapper jobWrapper) {
        mListHotStartJob.add(jobWrapper);
    }

    public void execute() {
        // An empty list returns before logging, so the debug line appears only when jobs exist.
        if (mListHotStartJob == null || mListHotStartJob.isEmpty()) {
            return;
        }

        UT.logd("HotStartJobExecutor execute");
        final int jobsSize = mListHotStartJob.size();
        for (int i = 0; i < jobsSize; i++) {
            HotStartJobWrapper hotStartJobWrapper = mListHotStartJob.get(i);
            if (hotStartJobWrapper != null) {
                hotStartJobWrapper.start(mApplication);
            }
        }
    }
}
