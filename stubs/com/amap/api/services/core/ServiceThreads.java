// Stand-in helper for AMap search: like the SDK, each asynchronous query runs off the main thread and
// its listener is called on the main thread.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ServiceThreads {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ServiceThreads() {
    }

    public interface Query<T> {
        T run();
    }

    public interface Answer<T> {
        void deliver(T result);
    }

    public static <T> void async(final Query<T> query, final Answer<T> answer) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                final T result = query.run();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        answer.deliver(result);
                    }
                });
            }
        });
    }
}
