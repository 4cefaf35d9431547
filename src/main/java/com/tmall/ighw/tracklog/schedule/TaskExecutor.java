package com.tmall.ighw.tracklog.schedule;

import com.tmall.ighw.common.utility.ThreadPoolFactory;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The track log's worker threads: DB saves and uploads run here, off the callers' threads.
 */
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();

    private final ScheduledExecutorService executor = ThreadPoolFactory.newScheduledThreadPool(2, "tracklog");

    public static TaskExecutor getInstance() {
        return instance;
    }

    /**
     * Runs the task after delay ms in place of prev: a prev that has not started yet is dropped, one
     * that runs is left to finish.
     */
    public synchronized ScheduledFuture schedule(ScheduledFuture prev, Runnable task, int delay) {
        if (prev != null && !prev.isDone()) {
            prev.cancel(false);
        }
        return executor.schedule(task, Math.max(delay, 0), TimeUnit.MILLISECONDS);
    }
}
