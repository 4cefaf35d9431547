package com.alibaba.wireless.lst.common.extensions

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.taobao.windvane.webview.IWVWebView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Launches a coroutine that lives as long as the screen behind this context: a LifecycleOwner's
 * lifecycleScope, or for a plain Activity a scope cancelled when it is destroyed. A screen that is
 * already destroyed launches nothing and gives null. A context without a screen
 * launches in an app-wide scope. Without a dispatcher in [context] the block runs on the main
 * thread.
 */
fun Context.launch(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit,
): Job? {
    val screen = screenOf(this)
    val scope = when {
        screen is LifecycleOwner -> {
            if (screen.lifecycle.currentState == Lifecycle.State.DESTROYED) return null
            screen.lifecycleScope
        }
        screen != null -> {
            if (screen.isDestroyed) return null
            ActivityScopes.of(screen)
        }
        else -> ActivityScopes.appScope
    }
    return scope.launch(context, start, block)
}

/** Launches for the screen that hosts this web view, as [Context.launch] does. */
fun IWVWebView.launch(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit,
): Job? = this.context.launch(context, start, block)

private fun screenOf(context: Context): Activity? {
    var c: Context? = context
    while (c != null) {
        if (c is Activity) return c
        c = (c as? ContextWrapper)?.baseContext
    }
    return null
}

/** Scopes of plain activities, each cancelled and dropped when its activity is destroyed. */
private object ActivityScopes : Application.ActivityLifecycleCallbacks {
    val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val scopes = HashMap<Activity, CoroutineScope>()
    private var registered = false

    @Synchronized
    fun of(activity: Activity): CoroutineScope {
        if (!registered) {
            activity.application.registerActivityLifecycleCallbacks(this)
            registered = true
        }
        return scopes.getOrPut(activity) { CoroutineScope(SupervisorJob() + Dispatchers.Main) }
    }

    override fun onActivityDestroyed(activity: Activity) {
        synchronized(this) { scopes.remove(activity) }?.cancel()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
