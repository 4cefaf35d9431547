/*
 * Keeps one process-wide thread pool, built in the static initializer and reached through execute
 * or getThreadPoolExecutor. The pool's subclass checks the shared volatile flag set by
 * setThreadPriorityBackground each time a task is submitted. When the flag is on, it wraps the
 * task so the task first drops its worker thread to Android background priority. LstScheduleAction
 * is a separate wrapper, usable as an RxJava Action0 or a Runnable, that lowers priority before
 * delegating unless it is on the main thread.
 */
package com.alibaba.wireless.lst.common.utils;

import android.os.Process;

import com.alibaba.motu.crashreporter.Utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.functions.Action0;

public class ThreadPoolUtil {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors this gives 8 core threads and, by the next line, at most 18 threads.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT * 2;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 10;
    private static final int KEEP_ALIVE_SECONDS = 60;
    /**
     * Bounded to 20 waiting tasks. ThreadPoolExecutor adds threads above the core count only when
     * this queue is full, and rejects a task with RejectedExecutionException once all threads are
     * busy and the queue is full: with 4 processors that happens to the 39th pending task (8
     * running + 20 queued + 10 extra).
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<>(20);
    // maintain the thread pool
    private static ThreadPoolExecutor sThreadPoolExecutor;
    /**
     * Volatile so a change made on one thread is seen by later submissions from other threads.
     */
    private static volatile boolean ThreadPriorityBackground = false;

    /**
     * Creates the shared thread pool.
     */
    static {
        //setup initThread pool
        final TimeUnit unit = TimeUnit.SECONDS;
        final ThreadFactory threadFactory = new InitEngineThreadFactory();
        final MyThreadPoolExecutor threadPoolExecutor = new MyThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_SECONDS,
                unit,
                sPoolWorkQueue,
                threadFactory);
        // Lets core threads also exit after 60 idle seconds, so an idle pool holds no threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        sThreadPoolExecutor = threadPoolExecutor;
    }

    public static void setThreadPriorityBackground(boolean threadPriorityBackground){
        ThreadPriorityBackground = threadPriorityBackground;
    }
    /**
     * Executes the given task sometime in the future.
     */
    public static void execute(Runnable runnable) {
        // execute runs the task directly, so an exception thrown by the task reaches the worker's
        // uncaught handler.
        sThreadPoolExecutor.execute(runnable);
    }

    /**
     * submit calls on this executor also pass through the overridden execute, so the priority
     * wrapping applies to them too.
     */
    public static ThreadPoolExecutor getThreadPoolExecutor() {
        return sThreadPoolExecutor;
    }

    /**
     * Factory of initThread engine initThread.
     */
    public static class InitEngineThreadFactory implements ThreadFactory {
        /**
         * Static, so every factory instance shares one numbering that starts at 1.
         */
        private static final AtomicInteger sThreadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "lst-init-engine #" + sThreadCount.getAndIncrement());
        }
    }

    static class MyThreadPoolExecutor extends ThreadPoolExecutor {
        /**
         * Keeps ThreadPoolExecutor's default thread factory, so its threads lack the
         * lst-init-engine names.
         */
        public MyThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        }

        public MyThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        }

        @Override
        public void execute(Runnable command){
            // The flag is read at submission, not when the task runs. The priority is set on the
            // worker thread and not restored, so that worker keeps background priority for later
            // tasks.
            if (ThreadPriorityBackground){
                final Runnable task = command;
                command = new Runnable() {
                    @Override
                    public void run() {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        task.run();
                    }
                };
            }
            super.execute(command);
        }
    }

    /**
     * Runs the wrapped task with background priority when not on the main thread.
     */
    public static class LstScheduleAction implements Action0,Runnable {

        /**
         * Only one of runnable and action0 is set, by the constructor used; run needs the Runnable
         * constructor and call the Action0 one.
         */
        private Runnable runnable;

        private Action0 action0;

        public LstScheduleAction(Runnable runnable) {

            this.runnable = runnable;
        }

        public LstScheduleAction(Action0 action0){
            this.action0 = action0;
        }
        @Override
        public void call() {
            // Off the main thread the lowered priority stays on the thread after the action
            // returns.
            if (!Utils.isMainThread(Thread.currentThread())){
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            }
            action0.call();
        }

        @Override
        public void run() {
            if (!Utils.isMainThread(Thread.currentThread())){
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            }
            runnable.run();
        }
    }

}
