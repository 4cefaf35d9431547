/*
 * Runs init jobs on one background thread. Each constructor builds a single-thread pool with an
 * unbounded FIFO queue, so jobs passed to execute run one after another in submission order. The
 * latch variant records TimingLogger splits around each job and counts the latch down when the job
 * ends, so a caller can wait for a batch. The plain variant only starts the job with the stored
 * Application.
 */
package com.alibaba.wireless.lst.initengine.thread;

import android.app.Application;
import android.util.TimingLogger;

import com.alibaba.wireless.lst.initengine.job.JobWrapper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WorkThread {

    private final static int CORE_POOL_SIZE = 1;
    private final static int KEEP_ALIVE_SECONDS = 5;
    private Executor mExecutor;
    private TimingLogger mTimingLogger;
    private Application mApplication;

    public WorkThread(Application application, TimingLogger timingLogger) {
        this.mTimingLogger = timingLogger;
        this.mApplication = application;
        ThreadPoolExecutor workThread = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                CORE_POOL_SIZE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new InitEngineThreadFactory());
        // Lets the lone thread exit after 5 idle seconds; a later execute starts a new one.
        workThread.allowCoreThreadTimeOut(true);
        mExecutor = workThread;
    }

    /**
     * Same pool as above, but lowPriority is passed to the thread factory.
     */
    public WorkThread(Application application, TimingLogger timingLogger, boolean lowPriority) {
        this.mTimingLogger = timingLogger;
        this.mApplication = application;
        ThreadPoolExecutor workThread = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                CORE_POOL_SIZE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new InitEngineThreadFactory(lowPriority));
        workThread.allowCoreThreadTimeOut(true);
        mExecutor = workThread;
    }

    public void execute(final CountDownLatch counter, final JobWrapper jobWrapper) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The split before start marks the job's beginning; the same name is added again
                // after it ends.
                addTimingSplit(jobWrapper.getName());
                try {
                    jobWrapper.start(mApplication);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                counter.countDown();
                addTimingSplit(jobWrapper.getName());
            }
        });
    }

    public void execute(final JobWrapper jobWrapper) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // No catch and no latch here, so an exception thrown by the job propagates out of
                // run on the pool thread.
                jobWrapper.start(mApplication);
            }
        });
    }

    public void addTimingSplit(String splitName) {
        // Timing is optional; with a null logger, splits are simply skipped.
        if (mTimingLogger != null) {
            mTimingLogger.addSplit(splitName);
        }
    }
}
