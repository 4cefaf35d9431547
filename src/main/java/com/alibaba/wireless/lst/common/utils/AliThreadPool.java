/*
 * Runs tasks on two process-wide executors kept by one eagerly built instance. runNow sends work
 * to the high-priority pool and runInBackground to the main pool, whose threads run at background
 * priority. Runnables are wrapped in TaskWrap so their exceptions are logged. Callables go through
 * submit and are returned as Futures. destory stops and nulls both pools and clears running, after
 * which tasks are dropped until resume rebuilds the pools. Rejected tasks go to a custom handler
 * that waits 100 ms and, for the high pool only, tries the queue once more.
 */
package com.alibaba.wireless.lst.common.utils;

import android.os.Process;

import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AliThreadPool {
    private static final String TAG = "AliThreadPool";

    /**
     * Main-pool threads are numbered from 1, get Java MIN_PRIORITY, and LowPriorityThread also
     * sets the Android background priority when the thread starts.
     */
    private static final ThreadFactory mainPriorityThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            Thread t = new LowPriorityThread(r, "LowPriorityAsyncTask #" + mCount.getAndIncrement());
            t.setPriority(Thread.MIN_PRIORITY);
            return t;
        }
    };

    private static final ThreadFactory hightPriorityThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "HighPriorityAsyncTask #" + mCount.getAndIncrement());
        }
    };

    private static final int MAIN_CORE_POOL_SIZE = 5;
    private static final int MAIN_MAX_POOL_SIZE = 58;
    private static final int HIGH_CORE_POOL_SIZE = 5;
    private static final int HIGH_MAXPOOLSIZE = 30;
    private static AliThreadPool instance = new AliThreadPool();
    /**
     * Only incremented when Global.isDebug() is true, so TaskWrap ids stay 0 in other builds.
     */
    private static AtomicInteger taskCount = new AtomicInteger(0);

    private ThreadPoolExecutor highPriorityThreadpool;
    private ThreadPoolExecutor mainThreadpool;
    /**
     * Set true by init and false by destory; both addTask methods refuse work while it is false.
     */
    private boolean running;
    /**
     * Instance field initializers run before the constructor body, so these sizes are already set
     * when the constructor calls init.
     */
    private int MAIN_QUEUE_POOL_SIZE = 10;
    private int HIGHT_PRIORITY_QUEUE_POOL_SIZE = 1;

    private AliThreadPool(int coreSize, int mainPoolSize, int highCoreSize, int highPoolSize) {
        init(coreSize, mainPoolSize, highCoreSize, highPoolSize);
    }

    public static AliThreadPool instance() {
        return instance;
    }

    private AliThreadPool() {
        this(MAIN_CORE_POOL_SIZE, MAIN_MAX_POOL_SIZE, HIGH_CORE_POOL_SIZE, HIGH_MAXPOOLSIZE);
    }

    private void init(int mainCoreSize, int mainMaxPoolSize, int highCoreSize, int highMaxPoolSize) {
        // With a bounded queue, extra threads start only once the queue is full: with 5 busy core
        // threads and 10 queued tasks, the 16th task starts a sixth thread. Past 58 threads plus a
        // full queue, tasks go to AbortPolicy(false). Threads above the core count exit after 20
        // idle seconds.
        mainThreadpool = new ThreadPoolExecutor(mainCoreSize, mainMaxPoolSize, 20, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(MAIN_QUEUE_POOL_SIZE),
                    mainPriorityThreadFactory, new AbortPolicy(false));
        // The queue holds one task, so a second waiting task already starts a thread beyond the 5
        // core threads, up to 30.
        highPriorityThreadpool = new ThreadPoolExecutor(highCoreSize, highMaxPoolSize, 20,
                    TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(HIGHT_PRIORITY_QUEUE_POOL_SIZE),
                    hightPriorityThreadFactory, new AbortPolicy(true));
        running = true;
        if (Global.isDebug()) {
            Log.d(TAG, "create instance:" + this.toString());
        }
    }

    public static void runNow(Runnable runnable) {
        instance().runTaskNow(runnable);
    }

    public static <T> Future<T> runNow(Callable<T> callable) {
        return instance().runTaskNow(callable);
    }

    public static void runInBackground(Runnable runnable) {
        instance().runTaskInBackground(runnable);
    }

    public static <T> Future<T> runInBackground(Callable<T> callable) {
        return instance().runTaskInBackground(callable);
    }

    public void runTaskNow(Runnable runnable) {
        addTask(runnable, true);
    }

    public <T> Future<T> runTaskNow(Callable<T> callable) {
        return addTask(callable, true);
    }

    public void runTaskInBackground(Runnable runnable) {
        addTask(runnable, false);
    }

    public <T> Future<T> runTaskInBackground(Callable<T> callable) {
        return addTask(callable, false);
    }

    /**
     * A task sent after destory is only logged, and a null runnable is ignored after the debug
     * log.
     */
    private void addTask(Runnable r, boolean isHighPriority) {
        if (!running) {
            Log.e(TAG, "addTask failed! thread pool running is false!");
            return;
        }
        if (Global.isDebug()) {
            Log.d(TAG, "addTask! an " + (isHighPriority ? "high" : "low") + " priority task enter!");
        }
        if (r == null) {
            return;
        }
        excuteTask(isHighPriority ? highPriorityThreadpool : mainThreadpool, r, isHighPriority);
    }

    /**
     * Returns null in the same cases, so callers must allow a null Future.
     */
    private <T> Future<T> addTask(Callable<T> c, boolean isHighPriority){
        if (!running) {
            Log.e(TAG, "addTask failed! thread pool running is false!");
            return null;
        }
        if (Global.isDebug()) {
            Log.d(TAG, "addTask! an " + (isHighPriority ? "high" : "low") + " priority task enter!");
        }
        if (c == null) {
            return null;
        }
        return submitTask(isHighPriority ? highPriorityThreadpool : mainThreadpool, c, isHighPriority);
    }

    /**
     * Replaces both executors through init and sets running to true, which is what lets tasks be
     * accepted again after destory.
     */
    public void resume() {
        if (Global.isDebug()) {
            Log.d(TAG, "resume!");
        }
        init(MAIN_CORE_POOL_SIZE, MAIN_MAX_POOL_SIZE, HIGH_CORE_POOL_SIZE, HIGH_MAXPOOLSIZE);
    }

    public void destory() {
        if (Global.isDebug()) {
            Log.d(TAG, "destroy!");
        }
        running = false;
        // shutdownNow interrupts running tasks and discards queued ones; the null fields are never
        // touched afterwards because addTask checks running first.
        highPriorityThreadpool.shutdownNow();
        mainThreadpool.shutdownNow();
        highPriorityThreadpool = null;
        mainThreadpool = null;
    }

    private void excuteTask(ThreadPoolExecutor tpEx, Runnable r, boolean isHighPriority) {
        if (Global.isDebug()) {
            taskCount.incrementAndGet();
        }
        // When all core threads of the high pool are busy, an empty task is submitted and removed
        // at once. If it was queued, remove takes it out again. If the single queue slot was
        // taken, it starts an extra worker that stays to take queued work.
        if (tpEx.getActiveCount() == tpEx.getCorePoolSize() && isHighPriority) {
            EmptyTask empty = new EmptyTask();
            tpEx.execute(empty);
            tpEx.remove(empty);
        }
        tpEx.execute(new TaskWrap(r));
        if (Global.isDebug()) {
            Log.d(TAG, "executeTask! an " + (isHighPriority ? "high" : "low") + " priority task running!");
        }
    }

    private <T> Future<T> submitTask(ThreadPoolExecutor tpEx, Callable<T> c, boolean isHighPriority){
        if (Global.isDebug()) {
            taskCount.incrementAndGet();
        }
        if (tpEx.getActiveCount() == tpEx.getCorePoolSize() && isHighPriority) {
            EmptyTask empty = new EmptyTask();
            tpEx.execute(empty);
            tpEx.remove(empty);
        }
        if (Global.isDebug()) {
            Log.d(TAG, "executeTask! an " + (isHighPriority ? "high" : "low") + " priority task running!");
        }
        // submit wraps the callable in a FutureTask instead of a TaskWrap, so its exceptions reach
        // the caller through Future.get rather than the log.
        return tpEx.submit(c);
    }

    /**
     * Unlike the JDK policy of the same name, this never throws, so a rejected task is dropped
     * unless the retry succeeds.
     */
    private static class AbortPolicy implements RejectedExecutionHandler {
        private boolean retry;

        public AbortPolicy(boolean isHigh) {
            retry = isHigh;
        }

        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            try {
                // The sleep runs on the thread that called execute or submit, so that caller is
                // blocked for 100 ms; an interrupt during it is ignored.
                Thread.sleep(100);
            } catch (Exception e) {

            }
            if (retry && !executor.isShutdown() && executor.getQueue().offer(r)) {
                return;
            }
            // Cancelling a rejected FutureTask makes its Future.get throw CancellationException
            // instead of waiting forever.
            if (r instanceof Future) {
                ((Future<?>) r).cancel(false);
            }
            Log.e(TAG, "Task " + r.toString() + " rejected from " + executor.toString());
        }
    }

    class EmptyTask implements Runnable {
        public void run() {
        }
    }

    /**
     * Catches Exception from the wrapped task so the worker thread survives and the failure is
     * logged; an Error still propagates.
     */
    private static class TaskWrap implements Runnable {
        private Runnable realTask;
        private int taskId;

        private TaskWrap(Runnable realTask) {
            // Takes the counter value at wrap time, which in debug is this task's sequence number.
            this.taskId = taskCount.get();
            this.realTask = realTask;
        }

        public void run() {
            if (Global.isDebug()) {
                Log.d("TaskWrap", "run start!id=task" + taskId);
            }
            try {
                realTask.run();
            } catch (Exception e) {
                Log.e(TAG, "TaskWrap.run! throw exception!", e);
            }
            if (Global.isDebug()) {
                Log.d("TaskWrap", "run finish!id=task" + taskId);
            }
        }
    }

    private static class LowPriorityThread extends Thread {

        private LowPriorityThread(Runnable runnable, String threadName) {
            super(runnable, threadName);
        }

        @Override
        public void run() {
            // Process.setThreadPriority with no thread id acts on the calling thread, so this must
            // run inside the new thread itself.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }
}
