/*
 * Supplies the application-wide service proxy, backed by an Application, and hands out two
 * built-in services by name: a logger that writes to Android's Log and a thread pool. The base
 * class asks createServiceDelegate for a service by its name string. Any other name, or null,
 * yields null. The logger checks the app's debug state on each debug call, and both context
 * getters read the stored Application.
 */
package com.alibaba.wireless.lst.platform.core;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.IThreadPool;
import com.alibaba.android.common.ServiceProxyBase;
import com.alibaba.wireless.lst.platform.core.utils.ContextUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class GlobalServiceProxy extends ServiceProxyBase {

    /**
     * Held for the proxy's lifetime. The logger reads the debug flag from it, and both context
     * getters return it or its application context.
     */
    private final Application mApp;

    public GlobalServiceProxy(Application app) {
        super(null);
        mApp = app;
    }

    @Override
    protected Object createServiceDelegate(String serviceName) {
        if (serviceName == null) {
            return null;
        }
        switch (serviceName) {
            case "common_logger":
                return new ILogger() {
                    @Override
                    public void logd(String tag, String msg) {
                        // Debug lines are dropped unless the app reports itself as debuggable,
                        // while info, warning and error lines always reach Log.
                        if (!ContextUtil.isDebug(mApp)) {
                            return;
                        }
                        Log.d(tag, msg);
                    }

                    @Override
                    public void logi(String tag, String msg) {
                        Log.i(tag, msg);
                    }

                    @Override
                    public void logw(String tag, String msg) {
                        Log.w(tag, msg);
                    }

                    @Override
                    public void loge(String tag, String msg) {
                        Log.e(tag, msg);
                    }

                    @Override
                    public void loge(String tag, String msg, Exception exception) {
                        Log.e(tag, msg, exception);
                    }
                };
            case "common_thread_pool":
                return new IThreadPool() {

                    // Each thread-pool delegate created here owns its own cached pool, which grows
                    // threads on demand and reuses idle ones.
                    private ExecutorService pool = Executors.newCachedThreadPool();

                    @Override
                    public <T> Future<T> submit(Callable<T> callable, int priority) {
                        return pool.submit(callable);
                    }

                    @Override
                    public Future<?> submit(Runnable runnable, int priority) {
                        // Same as the Callable overload: priority is ignored and the returned
                        // Future carries no result value.
                        return pool.submit(runnable);
                    }

                    @Override
                    public void shutdown() {
                        pool.shutdown();
                    }
                };
        }
        return null;
    }

    @Override
    public Context getApplicationContext() {
        return mApp.getApplicationContext();
    }

    public Application getApplication() {
        return mApp;
    }
}
