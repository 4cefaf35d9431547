/*
 * Posts, delays and cancels tasks on one shared main-looper Handler, so they run on the UI thread.
 */
@file:JvmName("HandlerUtilKt")

package com.alibaba.mmc.ruyistore.ruyi.util

import android.os.Handler
import android.os.Looper

private val mainHandler = Handler(Looper.getMainLooper())

fun runUiDelayed(task: Runnable, delay: Long) {
    mainHandler.postDelayed(task, delay)
}

/**
 * The lambda is wrapped in a fresh Runnable, so removeUiTask cannot cancel it.
 */
fun runUiDelayed(delay: Long, task: () -> Unit) {
    mainHandler.postDelayed({ task() }, delay)
}

fun runUiTask(task: Runnable) {
    mainHandler.post(task)
}

fun removeUiTask(task: Runnable) {
    mainHandler.removeCallbacks(task)
}
