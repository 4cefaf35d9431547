/*
 * Gives each process its own WebView data directory on Android 9 and later, using the process name
 * as the suffix, before any WebView is created.
 */
package com.alibaba.mmc.ruyistore.ruyi.util

import android.os.Build
import android.webkit.WebView

import com.alibaba.wireless.lst.common.utils.AppInfo

object WebViewUtils {
    fun multiProcessLoadWV() {
        /**
         * 多进程使用 WebView 时，为当前进程设置独立的数据目录
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix(AppInfo.getCurrentProcessName())
        }
    }
}
