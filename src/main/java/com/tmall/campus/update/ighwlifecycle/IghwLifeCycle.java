/*
 * Tracks whether the app is in the foreground by counting activities that have started but not yet
 * stopped. Registered listeners are told on the 0→1 transition (foreground) and the 1→0 transition
 * (background). The activity most recently resumed is recorded for code that needs a host, such as
 * the update dialogs in AbsTask. Nothing is counted until init registers the callbacks with the
 * Application.
 */
package com.tmall.campus.update.ighwlifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * application内部activity生命周期
 */
public final class IghwLifeCycle implements Application.ActivityLifecycleCallbacks {
//------------------------------------------------单例------------------------------------------------------
    private static IghwLifeCycle INSTANCE = new IghwLifeCycle();
    private IghwLifeCycle() {}
    public static IghwLifeCycle getInstance() {
        return INSTANCE;
    }

//----------------------------------------成员变量--------------------------------------------------
    //是否初始化
    private volatile boolean mInitFlag = false;
    //已启动（前台）的activity数量
    private volatile int mForegroundActivityCount = 0;
    //注册的监听器列表
    private List<ForeBackGroundListener> mListenerList = new LinkedList<>();
    //当前可见的activity
    private Activity mCurResumeActivity = null;

 //----------------------------------------------------------------对外接口------------------------------------------------
    /**
     * 初始化
     *
     * @param application
     */
    public synchronized void init(final Application application) {
        // The flag keeps a second init from registering the callbacks twice, which would make
        // every start and stop count double.
        if (!mInitFlag) {
            initLifeCycle(application);
            mInitFlag = true;
        }
    }

    private void initLifeCycle(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * 注册程序前后台切换监听，使用完成后调用unRegisterFrontBackListener方法
     *
     * @param listener
     */
    public synchronized void registerFrontBackListener(ForeBackGroundListener listener) {
        // Null and duplicate listeners are ignored, so each registered listener hears each
        // transition once.
        if (listener != null && !mListenerList.contains(listener)) {
            mListenerList.add(listener);
        }
    }

    /**
     * 取消注册程序前后台切换监听
     *
     * @param listener
     */
    public synchronized void unRegisterFrontBackListener(ForeBackGroundListener listener) {
        if (listener != null && mListenerList.contains(listener)) {
            mListenerList.remove(listener);
        }
    }

    /**
     * 获取当前可见activity
     *
     * @return 可见activity
     */
    public Activity getCurrentResumeActivity() {
        // Can be null before init, after the current activity pauses and before the next one
        // resumes, or after it is destroyed; callers must check.
        return mCurResumeActivity;
    }

    /**
     * A copy lets a listener register or unregister inside its callback without changing the list
     * being iterated, and the callbacks run outside the lock.
     */
    private synchronized List<ForeBackGroundListener> snapshotListeners() {
        return new ArrayList<>(mListenerList);
    }


//----------------------------------------------------------------生命周期回调------------------------------------------------

    /**
     * @param activity
     */
    @Override
    public void onActivityStarted(Activity activity) {
        mForegroundActivityCount++;
        // Only the first start notifies: A starts (1, notify), B starts over A (2, silent), and A
        // stops (1, silent).
        if (mForegroundActivityCount == 1) {
            for (ForeBackGroundListener listener : snapshotListeners()) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurResumeActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared only when it is the same activity, so a newer activity that has already resumed
        // keeps its reference.
        if (mCurResumeActivity == activity) {
            mCurResumeActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mForegroundActivityCount--;
        // Only the last stop notifies; the count returning to zero means no started activity
        // remains.
        if (mForegroundActivityCount == 0) {
            for (ForeBackGroundListener listener : snapshotListeners()) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mCurResumeActivity == activity) {
            mCurResumeActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

}
