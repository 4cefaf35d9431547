/*
 * Runs the inherited job list on a WorkThread and lets other threads block until that run ends.
 * doExecute waits up to 50 seconds for all jobs, then sets a finished flag and wakes any waiters.
 * await returns at once if the flag is already set, and otherwise waits up to 5 seconds.
 */
package com.alibaba.wireless.lst.initengine.jobexecutor;

import android.app.Application;
import android.util.Log;
import android.util.TimingLogger;

import com.alibaba.wireless.lst.initengine.UT;
import com.alibaba.wireless.lst.initengine.job.JobWrapper;
import com.alibaba.wireless.lst.initengine.thread.WorkThread;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class NormalJobExecutor extends AbsJobExecutor {
    private final static String TAG = "NormalJobExecutor";

    private WorkThread mWorkThread;
    /**
     * Serves both as the finished flag and as the monitor for wait and notifyAll.
     */
    private AtomicBoolean mIsFinished = new AtomicBoolean(false);

    public NormalJobExecutor(Application application, WorkThread workThread, TimingLogger timingLogger) {
        super(application, timingLogger);
        mWorkThread = workThread;
    }

    public void await() {
        // The flag is checked under the same lock doExecute uses to set it, so a finish between
        // the check and the wait cannot be missed.
        synchronized (mIsFinished) {
            if (mIsFinished.get()) {
                return;
            }

            try {
                Log.d(TAG, "waiting");
                // 超过5s则不再等待
                mIsFinished.wait(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                UT.loge("NormalJobExecutor wait exception: %s", Log.getStackTraceString(e));
            }
        }
    }

    @Override
    protected void doExecute() {
        final int size = mListJobs.size();
        // Null entries count down immediately so the latch can still reach zero.
        final CountDownLatch counter = new CountDownLatch(size);

        for (int i = 0; i < size; i++) {
            JobWrapper jobWrapper = mListJobs.get(i);
            if (jobWrapper != null) {
                mWorkThread.execute(counter, jobWrapper);
            } else {
                counter.countDown();
            }
        }

        try {
            if (!counter.await(50, TimeUnit.SECONDS)) {
                UT.logd("NormalJobExecutor await timeout");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            UT.loge("NormalJobExecutor doExecute exception: %s", Log.getStackTraceString(e));
        }

        // Reached even after a timeout or interrupt, so waiters are always released.
        synchronized (mIsFinished) {
            Log.d(TAG, "doExecute done");
            mIsFinished.set(true);
            mIsFinished.notifyAll();
        }
    }
}
