/*
 * Holds one process-wide thread pool and runs each posted job on it, counting down the caller's
 * latch once the job's start returns.
 */
package com.alibaba.wireless.lst.initengine.thread;

import android.app.Application;

import com.alibaba.wireless.lst.initengine.job.JobWrapper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WorkThreadPool {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Core size is the CPU count minus one, clamped to 2..4; for example, 8 CPUs give min(7,4)=4
     * and 2 CPUs give max(2,1)=2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_SECONDS = 5;

    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>();

    private static final Executor sThreadPoolExecutor;

    static {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, sPoolWorkQueue, new InitEngineThreadFactory());
        // Lets even core threads exit after 5 idle seconds, so the pool holds no threads between
        // bursts of work.
        executor.allowCoreThreadTimeOut(true);
        sThreadPoolExecutor = executor;
    }

    public static void post(final CountDownLatch counter, final Application application, final JobWrapper jobWrapper) {
        Runnable runnable = new Runnable() {
            public void run() {
                jobWrapper.start(application);
                // Runs only after start returns, so a caller awaiting the latch sees the job done.
                counter.countDown();
            }
        };

        sThreadPoolExecutor.execute(runnable);
    }
}
