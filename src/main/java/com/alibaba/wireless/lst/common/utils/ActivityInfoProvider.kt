/*
 * Tracks activity lifecycle events to know the live activities, the top and resumed ones, and
 * whether any activity is started. It pushes activities on create and removes them on destroy,
 * telling stack listeners the new size each time. When the started count rises from 0, foreground
 * listeners fire; when it falls to 0, background listeners fire. topActivityOrNull prefers the
 * last started activity and falls back to the newest created one.
 */
package com.alibaba.wireless.lst.common.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.Stack
import java.util.concurrent.CopyOnWriteArrayList

class ActivityInfoProvider private constructor() : Application.ActivityLifecycleCallbacks {
    /**
     * Counts activities that are started but not yet stopped; it is clamped so it never stays
     * below 0.
     */
    private var mStartCount = 0
    /**
     * Holds the last activity to get onStarted and is cleared only when that activity is
     * destroyed, so it may point at a stopped one.
     */
    private var mTopActivity: Activity? = null
    private var resumedActivity: Activity? = null
    
    fun getResumedActivityOrNull(): Activity? {
        return resumedActivity
    }
    /**
     * Kept in creation order: destroy removes an activity from wherever it sits, not only from the
     * top.
     */
    private val activityStack = Stack<Activity>()
    private val mForegroundListenerList = CopyOnWriteArrayList<ForegroundListener?>()
    private val mStackListenerList = CopyOnWriteArrayList<StackListener?>()

    companion object {
        private var sInstance: ActivityInfoProvider? = null
        @JvmStatic
        fun getInstance(): ActivityInfoProvider? {
                if (sInstance == null) {
                    sInstance = ActivityInfoProvider()
                }
                return sInstance
            }
    }

    interface ForegroundListener {
        fun onEnterForeground()
        fun onEnterBackground()
    }

    interface StackListener {
        fun onStackChanged(cnt: Int)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityStack.push(activity)
        for (listener in mStackListenerList) {
            listener?.onStackChanged(activityStack.size)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        mTopActivity = activity
        if (mStartCount < 0) {
            mStartCount = 0
        }
        // Only the 0 to 1 transition counts as entering the foreground: when A opens B, B starts
        // (count 2) before A stops (count 1), so nothing fires.
        if (0 == mStartCount) {
            val size = mForegroundListenerList.size
            for (i in 0 until size) {
                if (mForegroundListenerList[i] != null) {
                    mForegroundListenerList[i]!!.onEnterForeground()
                }
            }
        }
        mStartCount++
    }

    override fun onActivityResumed(activity: Activity) {
        resumedActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        // Cleared only if the paused activity is still the recorded one, so a resume already
        // recorded for another activity is kept.
        if (resumedActivity == activity) {
            resumedActivity = null
        }
    }

    override fun onActivityStopped(activity: Activity) {
        mStartCount--
        if (0 == mStartCount) {
            val size = mForegroundListenerList.size
            for (i in 0 until size) {
                if (mForegroundListenerList[i] != null) {
                    mForegroundListenerList[i]!!.onEnterBackground()
                }
            }
        }
        // The clamp comes after the check, so a stop with no matching start goes to -1, fires
        // nothing, and leaves 0 for the next start.
        if (mStartCount < 0) {
            mStartCount = 0
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        if (mTopActivity === activity) {
            mTopActivity = null
        }
        activityStack.remove(activity)
        for (listener in mStackListenerList) {
            listener?.onStackChanged(activityStack.size)
        }
    }

    val topActivityOrNull: Activity?
        get() {
            if (mTopActivity != null) {
                return mTopActivity
            } else if (activityStack != null && !activityStack.isEmpty()) {
                return activityStack.peek()
            }
            return null
        }

    fun getActivityStack(): Stack<Activity> {
        return activityStack
    }

    fun isForegounnd(): Boolean {
        return mStartCount > 0
    }

    fun addForegroundListener(listener: ForegroundListener?) {
        mForegroundListenerList.add(listener)
    }

    fun removeForegroundListener(listener: ForegroundListener?) {
        mForegroundListenerList.remove(listener)
    }

    fun addStackListener(listener: StackListener?) {
        mStackListenerList.add(listener)
    }

    fun removeStackListener(listener: StackListener?) {
        mStackListenerList.remove(listener)
    }
}
