/*
 * Runs each non-null wrapper synchronously on the calling thread in list order and records a
 * timing split named after the job before and after its start.
 */
package com.alibaba.wireless.lst.initengine.jobexecutor;

import android.app.Application;
import android.util.TimingLogger;

import com.alibaba.wireless.lst.initengine.job.JobWrapper;

public class KeyJobExecutor extends AbsJobExecutor {

    public KeyJobExecutor(Application application, TimingLogger timingLogger) {
        super(application, timingLogger);
    }

    @Override
    protected void doExecute() {
        final int jobsSize = mListJobs.size();
        for (int i = 0; i < jobsSize; i++) {
            JobWrapper wrapper = mListJobs.get(i);
            if (wrapper != null) {
                // The split before start closes the previous interval; the split after it measures
                // this job's own run, including runs the wrapper skips.
                mTimingLogger.addSplit(wrapper.getName());
                wrapper.start(mApplication);
                mTimingLogger.addSplit(wrapper.getName());
            }
        }
    }
}
