/*
 * Gives the downloader library a fixed pool of three worker threads and a way to delay work.
 * postDelayed waits on a dedicated HandlerThread and then hands the runnable to the pool, so
 * delayed work does not run on the dispatcher thread. When all three workers are busy, further
 * tasks wait in an unbounded queue.
 */
package com.tmall.campus.update.download;

import android.os.Handler;
import android.os.HandlerThread;

import com.taobao.downloader.adpater.ThreadExecutor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadImpl implements ThreadExecutor {

    private ThreadPoolExecutor mExecutor;

    private Handler handler;

    private HandlerThread handlerThread;

    private final AtomicInteger threadNumber = new AtomicInteger(1);

    ThreadImpl() {

        handlerThread = new HandlerThread("ThreadImpl Dispatcher");

        handlerThread.start();

        handler = new Handler(handlerThread.getLooper());

        //线程池
        mExecutor = new ThreadPoolExecutor(3, 3, 120000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

        // After 120000 ms idle even the core threads exit.
        mExecutor.allowCoreThreadTimeOut(true);

        mExecutor.setThreadFactory(new ThreadFactory() {

            @Override
            public Thread newThread(Runnable r) {

                // The counter starts at 1, so threads are named pool-downloader-thread-1, -2 and
                // -3; a thread recreated after an idle timeout takes the next number.
                Thread thread = new Thread(r, "pool-downloader-thread-" + threadNumber.getAndIncrement());

                // New threads inherit daemon status and priority from the thread that creates
                // them, so both are reset here.
                if (thread.isDaemon())
                    thread.setDaemon(false);
                if (thread.getPriority() != Thread.NORM_PRIORITY)
                    thread.setPriority(Thread.NORM_PRIORITY);

                return thread;

            }

        });

    }

    @Override
    public void execute(Runnable runnable, boolean blockAble) {

        if (mExecutor != null) {

            mExecutor.execute(runnable);

        }

    }


    @Override
    public void postDelayed(final Runnable runnable, long delayMillis) {

        // Only the submission is delayed; the runnable itself runs on a pool thread, not on the
        // dispatcher looper.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                execute(runnable, false);

            }

        }, delayMillis);

    }

}
