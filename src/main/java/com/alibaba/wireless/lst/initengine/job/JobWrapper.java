/*
 * Wraps one job class so it runs at most once per wrapper. start creates an instance with the
 * no-argument constructor, checks the process selector against the application, and only when it
 * accepts runs the job between the listener's onStart and onEnd callbacks. Any Throwable from
 * creating, filtering or running the job is logged and swallowed, so callers never see a failure.
 */
package com.alibaba.wireless.lst.initengine.job;

import android.app.Application;
import android.util.Log;

import com.alibaba.wireless.lst.initengine.UT;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;

import java.util.concurrent.atomic.AtomicBoolean;

public class JobWrapper {

    private String mName;
    private Class<? extends IJob> mClazz;
    private ProcessSelector mProcessSelector;
    /**
     * Set on the first start call and never cleared, so a job that throws or is filtered out is
     * not retried by this wrapper.
     */
    private AtomicBoolean mIsStarted;

    private OnJobExecuteListener mOnJobExecuteListener;

    public interface OnJobExecuteListener {
        void onStart(String jobName);

        void onEnd(String jobName);
    }

    public JobWrapper(String name, Class<? extends IJob> clazz, ProcessSelector selector, OnJobExecuteListener onJobExecuteListener) {
        mName = name;
        mClazz = clazz;
        mProcessSelector = selector;
        mOnJobExecuteListener = onJobExecuteListener;
        mIsStarted = new AtomicBoolean(false);
    }

    public String getName() {
        return mName;
    }

    public synchronized void start(Application app) {
        if (app == null || mClazz == null) return;
        // getAndSet flips the flag before any work, so a second call returns here even if the
        // first one failed.
        if (mIsStarted.getAndSet(true)) return;
        try {
            IJob job = mClazz.newInstance();
            if (mProcessSelector == null) {
                // With no selector given, the job runs only where the MAIN selector's filter
                // accepts the application.
                mProcessSelector = ProcessSelector.Process.MAIN;
            }

            if (mProcessSelector.filter(app)) {
                callOnStart();
                job.start(app);
                // Skipped when job.start throws, so a listener can see onStart without a matching
                // onEnd.
                callOnEnd();
            }
        } catch (Throwable e) {
            UT.logeJob(mName, Log.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    private void callOnStart() {
        if (mOnJobExecuteListener != null) {
            mOnJobExecuteListener.onStart(getName());
        }
    }

    private void callOnEnd() {
        if (mOnJobExecuteListener != null) {
            mOnJobExecuteListener.onEnd(getName());
        }
    }
}
