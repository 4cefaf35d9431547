/*
 * Runs tasks on one named background HandlerThread, started in the constructor. It posts to the
 * main thread either through a per-instance handler or through static methods on a shared handler.
 * Every posted RunnableEx is tagged first. Stopping either clears this instance's pending work and
 * then quits, or quits while letting queued work finish. CallbackTask runs its body on the worker
 * and hands the result or error back on the main thread.
 */
package com.taobao.android.lstpltscansdk;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.Nullable;

/**
 * 操作后台和UI线程的封装
 *
 */
public class ThreadDispatcher {
    private static final String LOG_TAG = "ThreadDispatcher";

    /**
     * Shared by the static methods. clearMain never touches it, because clearMain clears only this
     * instance's own handler.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final HandlerThread mWorkThread;
    private final Handler mWorkHandler;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public ThreadDispatcher(String name) {
        mWorkThread = new HandlerThread(name);
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());
    }

    public void runInMain(String tag, RunnableEx runnable) {
        runnable.setTag(tag);
        mMainHandler.post(runnable);
    }

    public void runInMainDelayed(String tag, RunnableEx runnable, long delay) {
        runnable.setTag(tag);
        mMainHandler.postDelayed(runnable, delay);
    }

    public void runInWork(String tag, RunnableEx runnable) {
        runnable.setTag(tag);
        mWorkHandler.post(runnable);
    }

    /**
     * Removes only the messages posted through this instance's two handlers, then stops the worker
     * thread.
     */
    public void clearAndDestroy(@Nullable RunnableEx finishRunnable) {
        clearMain();
        clearWork();
        stopInternal(finishRunnable);
    }

    public void destroyAfterFinish(@Nullable RunnableEx finishRunnable) {
        stopInternal(finishRunnable);
    }

    /**
     * finishRunnable is posted before the quit, so it runs after the tasks already queued. Below
     * API 18 quitSafely is unavailable, so quit is posted as the last task instead, which keeps
     * the same order.
     */
    private void stopInternal(@Nullable RunnableEx finishRunnable) {
        if (finishRunnable != null) {
            finishRunnable.setTag("clearAndDestroy");
            mWorkHandler.post(finishRunnable);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mWorkThread.quitSafely();
        } else {
            mWorkHandler.post(new RunnableEx() {
                @Override
                public void runSafe() {
                    mWorkThread.quit();
                }
            });
        }
    }

    public void clearWork() {
        mWorkHandler.removeCallbacksAndMessages(null);
    }

    public void clearMain() {
        mMainHandler.removeCallbacksAndMessages(null);
    }

    public static void runInUiThreadSingle(String tag, RunnableEx runnable) {
        runnable.setTag(tag);
        // Removing pending copies of the same runnable before posting keeps at most one queued, so
        // repeated calls replace it rather than stack.
        sMainHandler.removeCallbacks(runnable);
        sMainHandler.post(runnable);
    }

    public static void runInUiThreadSingleDelayed(String tag, RunnableEx runnable, long delay) {
        runnable.setTag(tag);
        sMainHandler.removeCallbacks(runnable);
        sMainHandler.postDelayed(runnable, delay);
    }

    public static void runInUiThread(String tag, RunnableEx runnable) {
        runnable.setTag(tag);
        sMainHandler.post(runnable);
    }

    public static void removeInUiThread(RunnableEx runnable) {
        sMainHandler.removeCallbacks(runnable);
    }

    public static void runInUiThreadDelayed(String tag, RunnableEx runnable, long delay) {
        runnable.setTag(tag);
        sMainHandler.postDelayed(runnable, delay);
    }

    /**
     * 在后台线程执行、结果切回UI线程回调的Task子类
     */
    public static abstract class CallbackTask<OUTPUT> extends RunnableEx {

        /**
         * A CallbackTask has to be started through callbackRun, which sets this dispatcher for
         * runSafe and onError to reach the main thread.
         */
        private ThreadDispatcher mDispatcher;

        private void setDispatcher(ThreadDispatcher dispatcher) {
            mDispatcher = dispatcher;
        }

        @Override
        public final void runSafe() {
            LogUtil.df(LOG_TAG, "Task run, from[%s]", getTag());
            // onBackground runs on the worker thread, and only its return value crosses to the
            // main thread for onSucc.
            final OUTPUT output = onBackground();
            mDispatcher.runInMain(getTag(), new RunnableEx() {
                @Override
                public void runSafe() {
                    onSucc(output);
                }
            });
        }

        @Override
        public void onError(final Throwable e) {
            LogUtil.df(LOG_TAG, "Task error, from[%s]", getTag());
            mDispatcher.runInMain(getTag(), new RunnableEx() {
                @Override
                public void runSafe() {
                    onFailed(e);
                }
            });
        }

        protected abstract OUTPUT onBackground();

        protected abstract void onFailed(Throwable e);

        protected abstract void onSucc(OUTPUT data);
    }

    public void callbackRun(String tag, CallbackTask<?> task) {
        task.setDispatcher(this);
        task.setTag(tag);
        mWorkHandler.post(task);
    }
}
