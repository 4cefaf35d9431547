package com.alibaba.wireless.lst.initengine;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TimingLogger;

import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.initengine.job.JobWrapper;
import com.alibaba.wireless.lst.initengine.job.JobWrapperManager;
import com.alibaba.wireless.lst.initengine.jobexecutor.AsyncJobExecutor;
import com.alibaba.wireless.lst.initengine.jobexecutor.KeyJobExecutor;
import com.alibaba.wireless.lst.initengine.jobexecutor.NormalJobExecutor;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.alibaba.wireless.lst.initengine.process.ProcessUtil;
import com.alibaba.wireless.lst.initengine.thread.AsyncExecutor;
import com.alibaba.wireless.lst.initengine.thread.WorkThread;

/**
 * Runs the start-up jobs: key jobs on the thread that calls asyncStart, normal jobs after them on a
 * work thread, and delayed jobs on that same thread once the delay has passed after the main
 * activity was created (in a process without it, after the normal jobs). When authorization is
 * needed, nothing runs until authorize() has been called once; the grant is kept for later starts.
 */
public class InitEngine {

    /**
     * Called on the main thread once the normal jobs have run.
     */
    public interface AsyncInitListener {
        void onAsyncInitFinished();
    }

    private static final String PREFS_NAME = "lst_init_engine";
    private static final String KEY_AUTHORIZED = "authorized";

    private static Application sApplication;
    private static Class<? extends Activity> sMainActivityClass;
    private static boolean sNeedAuthorize;
    private static long sDelayedTime;
    private static KeyJobExecutor sKeyJobExecutor;
    private static NormalJobExecutor sNormalJobExecutor;
    private static AsyncJobExecutor sDelayedJobExecutor;
    private static boolean sStartRequested;
    private static boolean sStarted;
    private static boolean sAsyncInitFinished;
    private static boolean sMainActivityCreated;
    private static boolean sDelayedScheduled;
    private static AsyncInitListener sAsyncInitListener;
    private static Handler sMainHandler;

    /**
     * @param splashActivityClass the launch screen, which asks for the authorization
     * @param mainActivityClass   the screen after whose creation the delayed jobs are timed
     * @param needAuthorize       whether jobs wait for authorize()
     */
    public static synchronized void init(Application application, Class<? extends Activity> splashActivityClass,
                                         Class<? extends Activity> mainActivityClass, boolean needAuthorize) {
        sApplication = application;
        sMainActivityClass = mainActivityClass;
        sNeedAuthorize = needAuthorize;
        sStartRequested = sStarted = sAsyncInitFinished = sMainActivityCreated = sDelayedScheduled = false;
        sMainHandler = new Handler(Looper.getMainLooper());
        TimingLogger timingLogger = new TimingLogger(Constant.TIMING_LOGGER_TAG, "InitEngine");
        WorkThread workThread = new WorkThread(application, timingLogger);
        sKeyJobExecutor = new KeyJobExecutor(application, timingLogger);
        sNormalJobExecutor = new NormalJobExecutor(application, workThread, timingLogger);
        sDelayedJobExecutor = new AsyncJobExecutor(application, workThread, timingLogger);
        application.registerActivityLifecycleCallbacks(new MainActivityWatcher());
    }

    public static void setDelayedTime(long delayedTime) {
        sDelayedTime = delayedTime;
    }

    public static void setOnJobExecuteListener(JobWrapper.OnJobExecuteListener listener) {
        JobWrapperManager.setOnJobExecuteListener(listener);
    }

    public static void addKeyJob(Class<? extends IJob> clazz) {
        addKeyJob(clazz, null);
    }

    public static void addKeyJob(Class<? extends IJob> clazz, ProcessSelector selector) {
        sKeyJobExecutor.addJob(JobWrapperManager.getJobWrapper(clazz.getSimpleName(), clazz, selector));
    }

    public static void addJob(Class<? extends IJob> clazz) {
        addJob(clazz, null);
    }

    public static void addJob(Class<? extends IJob> clazz, ProcessSelector selector) {
        sNormalJobExecutor.addJob(JobWrapperManager.getJobWrapper(clazz.getSimpleName(), clazz, selector));
    }

    public static void addDelayedJob(Class<? extends IJob> clazz) {
        addDelayedJob(clazz, null);
    }

    public static void addDelayedJob(Class<? extends IJob> clazz, ProcessSelector selector) {
        sDelayedJobExecutor.addJob(JobWrapperManager.getJobWrapper(clazz.getSimpleName(), clazz, selector));
    }

    /**
     * Starts the jobs now, or at authorize() when authorization is needed and not yet given.
     */
    public static void asyncStart() {
        synchronized (InitEngine.class) {
            sStartRequested = true;
            if (sNeedAuthorize && !isAuthorized()) {
                UT.logd("InitEngine waits for authorization");
                return;
            }
        }
        start();
    }

    /**
     * Records the authorization and starts the jobs if asyncStart already asked for them.
     */
    public static void authorize() {
        sApplication.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_AUTHORIZED, true).commit();
        synchronized (InitEngine.class) {
            if (!sStartRequested) {
                return;
            }
        }
        start();
    }

    public static synchronized void registerAsyncInitListener(AsyncInitListener listener) {
        sAsyncInitListener = listener;
        if (sAsyncInitFinished) {
            notifyAsyncInitFinished(listener);
        }
    }

    public static synchronized void unregisterAsyncInitListener() {
        sAsyncInitListener = null;
    }

    private static boolean isAuthorized() {
        return sApplication.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_AUTHORIZED, false);
    }

    private static void start() {
        synchronized (InitEngine.class) {
            if (sStarted) {
                return;
            }
            sStarted = true;
        }
        sKeyJobExecutor.execute();
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                sNormalJobExecutor.execute();
                synchronized (InitEngine.class) {
                    sAsyncInitFinished = true;
                    notifyAsyncInitFinished(sAsyncInitListener);
                    if (sMainActivityCreated || !ProcessUtil.isMainProcess(sApplication)) {
                        scheduleDelayedJobs();
                    }
                }
            }
        });
    }

    /**
     * Tells the listener that was registered when the async init finished, or the one registered
     * after that, once each: the two moments are decided under the engine's lock, so a listener
     * registered just as the work thread finishes is not told twice. A listener unregistered or
     * replaced before the main thread gets to it is not told.
     */
    private static void notifyAsyncInitFinished(final AsyncInitListener listener) {
        if (listener == null) {
            return;
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (InitEngine.class) {
                    if (sAsyncInitListener != listener) {
                        return;
                    }
                }
                listener.onAsyncInitFinished();
            }
        });
    }

    private static void scheduleDelayedJobs() {
        if (sDelayedScheduled) {
            return;
        }
        sDelayedScheduled = true;
        sMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sDelayedJobExecutor.execute();
            }
        }, sDelayedTime);
    }

    private static class MainActivityWatcher implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity.getClass() != sMainActivityClass) {
                return;
            }
            sApplication.unregisterActivityLifecycleCallbacks(this);
            synchronized (InitEngine.class) {
                sMainActivityCreated = true;
                if (sAsyncInitFinished) {
                    scheduleDelayedJobs();
                }
            }
        }

        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }
}
