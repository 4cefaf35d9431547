/*
 * Creates threads named "init-engine #1", "#2" and so on, optionally at minimum priority.
 */
package com.alibaba.wireless.lst.initengine.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class InitEngineThreadFactory implements ThreadFactory {
    /**
     * Static, so the numbering is shared by every factory instance and thread names stay distinct
     * across pools.
     */
    private static final AtomicInteger sThreadCount = new AtomicInteger(1);
    private boolean mLowPriority = false;

    public InitEngineThreadFactory() {
    }

    public InitEngineThreadFactory(boolean lowPriority) {
        mLowPriority = lowPriority;
    }

    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "init-engine #" + sThreadCount.getAndIncrement());
        if (mLowPriority) {
            thread.setPriority(Thread.MIN_PRIORITY);
        }
        return thread;
    }
}
