/*
 * Decides whether to load and show an ATSplashAd splash ad on cold and hot launch, and signals the
 * host through one end callback. Settings are read from KVPreferences once, when the object is
 * first used, and a per-day show cap resets whenever the stored play date is not today. On a cold
 * start, showColdSplashAd loads the ad and shows it from onAdLoaded. On a hot start, the caller
 * sets initAdConfig(true), then loadHotSplashAd loads and caches the ad, then showHotSplashAd
 * displays it. When the checks fail or no ad is ready, onAdDisplayEnd invokes the listener
 * registered with setOnAdShowEndListener.
 */
package com.tmall.campus.ad.ubixad.splashad.manager

import android.app.Activity
import android.view.ViewGroup
import com.alibaba.wireless.lst.common.kv.KVPreferences
import com.alibaba.wireless.lst.common.utils.AppInfo
import com.alibaba.wireless.lst.common.utils.NetworkUtils
import com.alibaba.wireless.lst.common.utils.TimeUtils
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.splashad.api.ATSplashAd
import com.anythink.splashad.api.ATSplashAdExtraInfo
import com.anythink.splashad.api.ATSplashAdListener
import com.taobao.tao.log.TLog
import com.tmall.campus.ad.config.KVAdConfig.ADVERTISEMENT_BLOCK_ID
import com.tmall.campus.ad.config.KVAdConfig.ADVERTISEMENT_HOT_INTERVAL
import com.tmall.campus.ad.config.KVAdConfig.ADVERTISEMENT_SPLASH_ID
import com.tmall.campus.ad.config.KVAdConfig.ENABLE_DISPLAY_ADVERTISEMENT
import com.tmall.campus.ad.config.KVAdConfig.ENABLE_HOT_LAUNCH
import com.tmall.campus.ad.config.KVAdConfig.SHOW_SPLASH_DAYCOUNTS
import com.tmall.campus.ad.utils.PlacementIdUtil

object SplashAdManager {
    private const val TAG = "AdManager"
    private const val ADVERTISEMENT_PLAY_DATE: String = "advertisement_play_date"
    private const val ADVERTISEMENT_PLAY_COUNTS: String = "advertisement_play_counts"
    /**
     * Daily show cap used when no SHOW_SPLASH_DAYCOUNTS value was stored.
     */
    private const val DEFAULT_PLAY_COUNTS: Int = 99
    private const val DEFAULT_HOT_INTERVEL: Int = 600

    /**
     * Checked first by checkPlayAd, and it can also be overridden at runtime through setEnableAd.
     */
    var enableShowAd = true
    private var enablehotLaunchAd = true
    private var dayCounts = 0
    private var splashAdBlockId: String? = null
    /**
     * Time of the day being counted, in epoch milliseconds.
     */
    private var lastPlayDate: Long = 0L
    private var playCounts = 0
    var hotLaunchIntervel = 0

    private var onAdDisplayEndListener: (() -> Unit)? = null


    /**
     * true: 从后台睡眠切换前台唤醒
     */
    private var isHotStart: Boolean = false

    private var isTimerFinish = false

    /**
     * Set by onPause and cleared by onResume and onAdDisplayEnd.
     */
    private var mForceGoMain = false

    /**
     * Kept between calls so that an ad loaded on hot start can be shown later by showAd. onDestroy
     * clears it.
     */
    internal var mATSplashAd: ATSplashAd? = null

    /**
     * Runs once, on first access to the object, so later writes by storeAdvertiseConfig are not
     * picked up until the process restarts.
     */
    init {
        initData()
    }

    private fun initData() {
        enableShowAd = KVPreferences.get(ENABLE_DISPLAY_ADVERTISEMENT, true)
        enablehotLaunchAd = KVPreferences.get(ENABLE_HOT_LAUNCH, true)

        /**
         *  默认广告投放次数
         */
        dayCounts = KVPreferences.get(SHOW_SPLASH_DAYCOUNTS, DEFAULT_PLAY_COUNTS).toInt()

        splashAdBlockId = KVPreferences.get(ADVERTISEMENT_SPLASH_ID, ADVERTISEMENT_BLOCK_ID)

        /**
         * 上次播放广告的时间（天）
         */
        lastPlayDate = KVPreferences.get(ADVERTISEMENT_PLAY_DATE, System.currentTimeMillis()).toLong()

        playCounts = KVPreferences.get(ADVERTISEMENT_PLAY_COUNTS, 0).toInt()

        /**
         * 开屏广告热启动间隔时间（秒）
         */
        hotLaunchIntervel = KVPreferences.get(ADVERTISEMENT_HOT_INTERVAL, DEFAULT_HOT_INTERVEL).toInt()

        //记录上次投放广告的日期
        if (!KVPreferences.containsKey(ADVERTISEMENT_PLAY_DATE)) {
            KVPreferences.put(ADVERTISEMENT_PLAY_DATE, System.currentTimeMillis())
        }
    }

    /**
     * 记录冷热启动状态
     */
    fun initAdConfig(isHotStart: Boolean) {
        // Must be called before loading, because checkPlayAd and onAdLoaded both read isHotStart.
        this.isHotStart = isHotStart
    }

    /**
     * 冷启动
     */
    fun showColdSplashAd(context: Activity, rootView: ViewGroup) {
        // Both conditions are required: offline, or with the daily cap reached, the host gets the
        // end callback at once.
        if (NetworkUtils.isNetworkConnected() && checkPlayAd()) {
            loadAd(context, rootView)
            //读取缓存的广告
            return
        }

        //进入主页面
        onAdDisplayEnd()
    }

    /**
     * 加载热启动广告
     */
    fun loadHotSplashAd(context: Activity) {
        if (NetworkUtils.isNetworkConnected() && checkPlayAd()) {
            loadAd(context)
        } else {
            onAdDisplayEnd()
        }
    }

    /**
     * 显示热启动广告。
     */
    fun showHotSplashAd(context: Activity, rootView: ViewGroup) {
        TLog.logi("campus_ad", TAG, "showHotSplashAd")
        showAd(context, rootView)
    }

    fun onResume() {
        // 暂停后恢复且计时已结束时，结束广告展示
        if (mForceGoMain && isTimerFinish) {
            onAdDisplayEnd()
        }
        mForceGoMain = false
    }

    fun setEnableAd(enable: Boolean) {
        enableShowAd = enable
    }

    fun onPause() {
        mForceGoMain = true
    }


    private fun checkPlayAd(): Boolean {
        if (!enableShowAd) {
            return false
        }
        //热启动广告
        if (isHotStart && !enablehotLaunchAd) {
            return false
        }
        //判断当天是否已经播放了广告
        if (!TimeUtils.isToday(lastPlayDate)) {
            lastPlayDate = System.currentTimeMillis()
            playCounts = 0
            KVPreferences.put(ADVERTISEMENT_PLAY_DATE, lastPlayDate)
            KVPreferences.put(ADVERTISEMENT_PLAY_COUNTS, playCounts)
        }

        // A stored daycounts of 0 blocks every ad, and playCounts grows in onAdShow.
        return playCounts < dayCounts
    }

    private fun loadAd(context: Activity, rootView: ViewGroup? = null) {
        // A cached, ready ad is shown instead of loading again; for a hot start it stays cached
        // for showHotSplashAd.
        if (mATSplashAd != null && mATSplashAd!!.isAdReady) {
            if (rootView != null) {
                mATSplashAd?.show(context, rootView)
            } else {
                onAdDisplayEnd()
            }
            return
        }

        // The listener is built only once, so it keeps the context and rootView from the first
        // call even when later calls pass different ones.
        if (mATSplashAd == null) {
            mATSplashAd = ATSplashAd(
                AppInfo.application(), PlacementIdUtil.getSplashAllPlacementId(context),
                object : ATSplashAdListener {
                    override fun onAdLoaded(isTimeout: Boolean) {
                        TLog.logi("campus_ad", TAG, "onAdLoaded:" + isTimeout)
                        // A cold start shows the ad right away. A hot start only reports the end,
                        // leaving the loaded ad cached for showHotSplashAd.
                        if (!isHotStart) {
                            mATSplashAd?.show(context, rootView)
                        } else {
                            onAdDisplayEnd()
                        }
                    }

                    override fun onAdLoadTimeout() {
                        TLog.logi("campus_ad", TAG, "onAdLoadTimeout")
                        onAdDisplayEnd()
                    }

                    override fun onNoAdError(error: AdError) {
                        TLog.logi("campus_ad", TAG, "onNoAdError:" + error)
                        onAdDisplayEnd()
                    }

                    override fun onAdShow(info: ATAdInfo) {
                        TLog.logi("campus_ad", TAG, "onAdShow:" + info)
                        // The count is persisted so the daily cap holds across restarts, while
                        // checkPlayAd compares the in-memory value.
                        playCounts++
                        KVPreferences.put(ADVERTISEMENT_PLAY_COUNTS, playCounts)
                    }

                    override fun onAdClick(info: ATAdInfo) {
                        TLog.logi("campus_ad", TAG, "onAdClick:" + info)
                        // A click ends the splash flow just as dismissal does.
                        onAdDisplayEnd()
                    }

                    override fun onAdDismiss(info: ATAdInfo, extra: ATSplashAdExtraInfo) {
                        TLog.logi("campus_ad", TAG, "onAdDismiss:" + info)
                        onAdDisplayEnd()
                    }

                }, 5000
            )

        }

        // Reached whenever no ready ad is cached, whether the ad object was just created or
        // already existed.
        mATSplashAd?.loadAd()
    }


    /**
     *广告展示播放玩再进入主页面
     *
     */

    fun setOnAdShowEndListener(listener: () -> Unit) {
        onAdDisplayEndListener = listener
    }

    fun unRegisterListener() {
        onAdDisplayEndListener = null
    }

    fun showAd(context: Activity, rootView: ViewGroup) {
        // Used by showHotSplashAd. If the hot-start load has not finished or failed, the host gets
        // the end callback instead.
        if (mATSplashAd != null && mATSplashAd!!.isAdReady) {
            TLog.logi("campus_ad", TAG, "showAd")
            mATSplashAd?.show(context, rootView)
        } else {
            // 如果为热启动，但缓存广告资源为空
            onAdDisplayEnd()
        }
    }


    /**
     * 广告显示结束回调。
     */
    internal fun onAdDisplayEnd() {
        // The flags are reset before the listener runs so that a pending onResume does not report
        // the end a second time.
        mForceGoMain = false
        isTimerFinish = false
        onAdDisplayEndListener?.invoke()
    }

    fun onDestroy() {
        mForceGoMain = false
        isTimerFinish = false
        // Drops the cached ad, so the next loadAd builds a new ad object and listener with the
        // context it is given. The end listener stays registered until unRegisterListener is
        // called.
        mATSplashAd = null
    }


}
