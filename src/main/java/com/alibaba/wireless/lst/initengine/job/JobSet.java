/*
 * Collects job classes in two lists and runs them in two phases when started. Jobs added with
 * addJob go to a WorkThread and are awaited for at most 50 seconds. Jobs added with postJob then
 * go to the shared WorkThreadPool and are awaited with no time limit. Each class is turned into a
 * wrapper through JobWrapperManager for all processes, and a TimingLogger records start and end
 * splits around both phases.
 */
package com.alibaba.wireless.lst.initengine.job;

import android.app.Application;
import android.util.Log;
import android.util.TimingLogger;

import com.alibaba.wireless.lst.initengine.Constant;
import com.alibaba.wireless.lst.initengine.UT;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.alibaba.wireless.lst.initengine.thread.WorkThread;
import com.alibaba.wireless.lst.initengine.thread.WorkThreadPool;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class JobSet implements IJob {
    /**
     * Reset at each start, so the dump covers only the latest run.
     */
    private TimingLogger mTimingLogger;
    private final String TAG = "JobSet";

    public JobSet() {
        mTimingLogger = new TimingLogger(Constant.TIMING_LOGGER_TAG, TAG);
    }

    private ArrayList<JobWrapper> mListJobs = new ArrayList<>();
    private ArrayList<JobWrapper> mListAsyncJobs = new ArrayList<>();

    public void addJob(Class<? extends IJob> clazz) {
        if (clazz == null) {
            return;
        }

        // The class's simple name becomes the job name.
        addJob(clazz.getSimpleName(), clazz);
    }

    public void addJob(String name, Class<? extends IJob> clazz) {
        if (clazz == null) {
            return;
        }
        mListJobs.add(JobWrapperManager.getJobWrapper(name, clazz, ProcessSelector.Process.ALL));
    }

    public void postJob(Class<? extends IJob> clazz) {
        if (clazz == null) {
            return;
        }
        postJob(clazz.getSimpleName(), clazz);
    }

    public void postJob(String name, Class<? extends IJob> clazz) {
        if (clazz == null) {
            return;
        }
        mListAsyncJobs.add(JobWrapperManager.getJobWrapper(name, clazz, ProcessSelector.Process.ALL));
    }

    @Override
    public void start(final Application context) {
        // With nothing queued, no thread is created and no timing is logged.
        if ((mListJobs == null || mListJobs.size() == 0)
                && (mListAsyncJobs == null || mListAsyncJobs.size() == 0)) {
            return;
        }

        WorkThread workThread = new WorkThread(context, mTimingLogger);
        mTimingLogger.reset();
        mTimingLogger.addSplit("start");

        try {
            if (mListJobs.size() > 0) {
                final int size = mListJobs.size();
                // The latch counts one per entry; null entries count down at once so the wait can
                // still reach zero.
                final CountDownLatch counter = new CountDownLatch(size);

                for (int i = 0; i < size; i++) {
                    JobWrapper jobWrapper = mListJobs.get(i);
                    if (jobWrapper != null) {
                        workThread.execute(counter, jobWrapper);
                    } else {
                        counter.countDown();
                    }
                }

                // On timeout the set only logs and moves on, so posted jobs may start while
                // earlier jobs are still running.
                if (!counter.await(50, TimeUnit.SECONDS)) {
                    UT.logd("jobset await timeout");
                }
            }

            // Starts only after the first phase ends or times out.
            if (mListAsyncJobs.size() > 0) {
                final int size = mListAsyncJobs.size();
                final CountDownLatch counter = new CountDownLatch(size);

                for (int i = 0; i < size; i++) {
                    JobWrapper jobWrapper = mListAsyncJobs.get(i);
                    WorkThreadPool.post(counter, context, jobWrapper);
                }

                counter.await();
            }
        } catch (InterruptedException e) {
            // An interrupt skips any remaining phase, but timing is still dumped below.
            e.printStackTrace();
            UT.logeJob(TAG, Log.getStackTraceString(e));
        }

        mTimingLogger.addSplit("end");
        mTimingLogger.dumpToLog();
    }
}
