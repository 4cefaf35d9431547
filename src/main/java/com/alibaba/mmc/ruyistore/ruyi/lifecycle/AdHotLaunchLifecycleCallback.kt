/*
 * Preloads a hot-start splash ad when the app goes to the background and shows it when the app
 * returns after long enough away. onBackground waits 500 ms, then, if the top activity is a
 * LifecycleOwner, re-inits the ad config and loads the ad, stamping the time and setting the
 * return flag. onForeground, if ads are enabled, reads that shared state and starts
 * HotSplashActivity from the top activity when the time away exceeds hotLaunchIntervel seconds. A
 * show depends on an earlier load having set the flag.
 */
package com.alibaba.mmc.ruyistore.ruyi.lifecycle

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.alibaba.mmc.ruyistore.ruyi.start.HotSplashActivity
import com.alibaba.wireless.lst.common.lifecycle.AppLifecycle
import com.alibaba.wireless.lst.common.utils.ActivityInfoProvider
import com.taobao.tao.log.TLog
import com.tmall.campus.ad.ubixad.splashad.manager.SplashAdManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdHotLaunchLifecycleCallback : AppLifecycle.LifecycleCallback() {
    //是否从后台返回
    private var isReturningFromBackground = false

    //进入后台的时间
    private var enterBackgroundTime: Long = 0

    override fun onForeground() {
        TLog.logi("AdManager", "AdHotLaunchLifecycleCallback","onForeground")
        // When ads are disabled, the flag set by an earlier load stays true until a later
        // foreground with ads enabled.
        if (SplashAdManager.enableShowAd) {
            showHotStartAd()
        }
    }

    override fun onBackground() {
        TLog.logi("campus_ad", "AdHotLaunchLifecycleCallback","onBackground")
        // Runs at least 500 ms later on the main thread, so the top activity is read then, not at
        // the moment of backgrounding.
        GlobalScope.launch(Dispatchers.Main) {
            delay(500)
            ActivityInfoProvider.getInstance()?.topActivityOrNull?.let {
                TLog.logi("AdManager", "AdHotLaunchLifecycleCallback","activity:${it.localClassName}")
                if (it is LifecycleOwner) {
                    SplashAdManager.initAdConfig(true)
                    loadHotStartAd(it)
                }
            }
        }

    }

    /**
     * The time is taken here, after the delay, so the measured time away starts later than the
     * onBackground call.
     */
    private fun loadHotStartAd(context: Activity) {
        enterBackgroundTime = SystemClock.elapsedRealtime()
        SplashAdManager.loadHotSplashAd(context)
        isReturningFromBackground = true
    }

    private fun showHotStartAd() {
        if (isReturningFromBackground) {
            Log.e(
                "AdManager",
                "hotIntervel:${SplashAdManager.hotLaunchIntervel}, intervelTime:${SystemClock.elapsedRealtime() - enterBackgroundTime}"
            )
            ActivityInfoProvider.getInstance()?.topActivityOrNull?.let {
                // hotLaunchIntervel is in seconds: 30 needs over 30000 ms of elapsed time away,
                // which includes deep sleep.
                if (it is LifecycleOwner && !it.isDestroyed && !it.isFinishing &&
                    SystemClock.elapsedRealtime() - enterBackgroundTime > SplashAdManager.hotLaunchIntervel * 1000
                ) {
                    it.startActivity(
                        Intent(it, HotSplashActivity::class.java)
                    )
                }
            }
            // Cleared whether or not the ad was started, so each load allows at most one show
            // attempt.
            isReturningFromBackground = false
        }
    }
}
