/*
 * Executor that passes each non-null wrapper to WorkThread.execute in list order; it does not use
 * the timing logger.
 */
package com.alibaba.wireless.lst.initengine.jobexecutor;

import android.app.Application;
import android.util.TimingLogger;

import com.alibaba.wireless.lst.initengine.job.JobWrapper;
import com.alibaba.wireless.lst.initengine.thread.WorkThread;

public class AsyncJobExecutor extends AbsJobExecutor {

    private WorkThread mWorkThread;

    public AsyncJobExecutor(Application application, WorkThread workThread, TimingLogger timingLogger) {
        super(application, timingLogger);
        mWorkThread = workThread;
    }

    @Override
    protected void doExecute() {
        // The size is read once, so wrappers added to the list while this loop runs are not
        // dispatched.
        final int jobsSize = mListJobs.size();
        for (int i = 0; i < jobsSize; i++) {
            JobWrapper wrapper = mListJobs.get(i);
            if (wrapper != null) {
                mWorkThread.execute(wrapper);
            }
        }
    }
}
