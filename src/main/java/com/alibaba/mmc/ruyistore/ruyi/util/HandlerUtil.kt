/*
 * Posts, delays and cancels tasks on one shared Handler bound to the main looper, so every task
 * runs on the UI thread.
 */
package com.alibaba.mmc.ruyistore.ruyi.util

import android.os.Handler
import android.os.Looper

private val mainHandler = Handler(Looper.getMainLooper())

fun runUiDelayed(task: Runnable, delay: Long) {
    mainHandler.postDelayed(task, delay)
}

/**
 * The lambda is wrapped in a new Runnable on each call, so this task cannot later be cancelled
 * with removeUiTask.
 */
fun runUiDelayed(delay: Long, task: () -> Unit) {
    mainHandler.postDelayed({ task.invoke() }, delay)
}

fun runUiTask(task: Runnable) {
    mainHandler.post(task)
}

fun removeUiTask(task: Runnable) {
    mainHandler.removeCallbacks(task)
}
