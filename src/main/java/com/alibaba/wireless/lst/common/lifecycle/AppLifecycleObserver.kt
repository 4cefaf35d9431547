/*
 * Derives app foreground and background state from activity lifecycle callbacks, which only arrive
 * once this object is registered with the Application. activeCount counts activities started but
 * not yet stopped. A drop to zero marks background, and a rise to one while in background marks
 * foreground. Each transition notifies every registered LifecycleCallback, and foreground also
 * increments switchTimes.
 */
package com.alibaba.wireless.lst.common.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

import java.lang.ref.WeakReference
import java.util.ArrayList

object AppLifecycleObserver : Application.ActivityLifecycleCallbacks {

    @Volatile
    var topActivity: WeakReference<Activity>? = null

    private const val TAG = "AppLifecycleObserver"
    val lifeCycleCallbacks = ArrayList<AppLifecycle.LifecycleCallback>()

    @Volatile
    private var activeCount: Int = 0
    private var isBackground: Boolean = false

    @Volatile
    var switchTimes = 0

    fun isAppForeground(): Boolean {
        return activeCount > 0 && !isBackground
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        updateTopActivityReference(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        activeCount++
        if (isBackground && activeCount == 1) {
            onEnterForeground()
        }
        updateTopActivityReference(activity)
    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        activeCount--
        if (activeCount == 0) {
            onEnterBackground()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    private fun onEnterBackground() {
        isBackground = true
        for (callback in lifeCycleCallbacks) {
            callBackground(callback)
        }
        Log.d(TAG, "onEnterBackground")
    }

    private fun onEnterForeground() {
        isBackground = false
        switchTimes++
        for (callback in lifeCycleCallbacks) {
            callForeground(callback)
        }
        Log.d(TAG, "onEnterForeground")
    }

    private fun callBackground(callback: AppLifecycle.LifecycleCallback?) {
        // Each callback is guarded on its own so a throwing listener does not end the loop for the
        // rest.
        try {
            if (callback != null) callback.onBackground()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun callForeground(callback: AppLifecycle.LifecycleCallback?) {
        try {
            if (callback != null) callback.onForeground()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun updateTopActivityReference(activity: Activity) {
        // Keeps the existing reference when the same activity is already on top.
        if (activity == topActivity?.get()) {
            return
        }
        topActivity = WeakReference(activity)
    }
}
