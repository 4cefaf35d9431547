/*
 * Read-only facade over AppLifecycleObserver that exposes the foreground state, the count of
 * background-to-foreground switches and the top activity, and adds or removes listeners in the
 * observer's shared callback list.
 */
package com.alibaba.wireless.lst.common.lifecycle

import android.app.Activity

object AppLifecycle {

    fun isForeground(): Boolean {
        return AppLifecycleObserver.isAppForeground()
    }

    fun switchTimes(): Int {
        return AppLifecycleObserver.switchTimes
    }

    fun getTopActivity(): Activity? {
        val acTivityWeakReference = AppLifecycleObserver.topActivity
        return if (acTivityWeakReference != null) acTivityWeakReference.get() else null;
    }

    fun registerAppLifecycleCallback(callback: LifecycleCallback) {
        AppLifecycleObserver.lifeCycleCallbacks.add(callback)
    }

    fun unregisterAppLifecycleCallback(callback: LifecycleCallback) {
        AppLifecycleObserver.lifeCycleCallbacks.remove(callback)
    }

    /**
     * Both hooks do nothing by default, so a subclass overrides only the one it needs.
     */
    open class LifecycleCallback {

        open fun onForeground() {
        }

        open fun onBackground() {
        }
    }
}
