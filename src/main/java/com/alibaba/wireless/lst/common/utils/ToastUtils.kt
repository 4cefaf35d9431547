/*
 * Shows short toasts on the main thread, posting to a main-looper handler when called from any
 * other thread. Each new toast cancels the one held in sToast, so only the latest message stays
 * visible.
 */
package com.alibaba.wireless.lst.common.utils

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast

object ToastUtils {

    /**
     * This field is only read or written inside show, which always runs on the main thread.
     */
    private var sToast: Toast? = null

    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun showToast(message: String, gravity: Int = Gravity.CENTER) {
        if(Looper.myLooper() != Looper.getMainLooper()) {
            // 当前线程不是 UI 线程
            handler.post(Runnable { show(message, gravity) })
        } else {
            // 当前线程是 UI 线程
            show(message, gravity)
        }
    }

    private fun show(message: String, gravity: Int) {
        sToast?.cancel()
        @SuppressLint("ShowToast")
        sToast = Toast.makeText(
            AppInfo.application(),
            message,
            Toast.LENGTH_SHORT
        )
        sToast?.setGravity(gravity, 0, 0)
        sToast?.show()
    }
}
