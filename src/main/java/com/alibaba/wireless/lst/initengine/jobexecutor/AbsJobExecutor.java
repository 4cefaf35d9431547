/*
 * Base for executors that collect job wrappers and run them through a subclass's doExecute. The
 * execute entry point is guarded so each executor runs its batch at most once.
 */
package com.alibaba.wireless.lst.initengine.jobexecutor;

import android.app.Application;
import android.util.TimingLogger;

import com.alibaba.wireless.lst.initengine.job.JobWrapper;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbsJobExecutor {

    private AtomicBoolean mIsJobExecuted;
    protected Application mApplication;

    protected ArrayList<JobWrapper> mListJobs = new ArrayList<>();

    protected TimingLogger mTimingLogger;

    public AbsJobExecutor(Application application, TimingLogger timingLogger) {
        mApplication = application;
        mTimingLogger = timingLogger;
        mIsJobExecuted = new AtomicBoolean(false);
    }

    public boolean isEmpty() {
        return mListJobs == null || mListJobs.isEmpty();
    }

    public void addJob(JobWrapper jobWrapper) {
        mListJobs.add(jobWrapper);
    }

    public final void execute() {
        // The flag is consumed before the empty check, so calling execute on an empty executor
        // also blocks any later run, even after addJob.
        if (mIsJobExecuted.getAndSet(true)) {
            return;
        }

        if (isEmpty()) {
            return;
        }

        doExecute();
    }

    protected abstract void doExecute();
}
