/*
 * Each call builds a fresh factory and starts exactly one unpooled thread. A null task throws
 * IllegalArgumentException before any thread exists.
 */
package com.alibaba.wireless.lst.initengine.thread;

import java.util.concurrent.ThreadFactory;

/**
 * Runs a task on a new init-engine thread.
 */
public class AsyncExecutor {

    public static void execute(Runnable r) {
        if (r == null) {
            throw new IllegalArgumentException();
        }
        ThreadFactory factory = new InitEngineThreadFactory();
        Thread thread = factory.newThread(r);
        thread.start();
    }
}
