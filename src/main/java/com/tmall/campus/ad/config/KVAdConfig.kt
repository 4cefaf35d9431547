/*
 * Stores the splash-ad settings from the ad-resource response in KVPreferences under fixed keys,
 * and SplashAdManager reads those keys back. Each field is written only when it is present and
 * non-blank, so a missing field keeps the value stored before. Because SplashAdManager reads the
 * keys once, when it is first used, values stored later take effect only on the next process
 * start.
 */
package com.tmall.campus.ad.config

import com.alibaba.wireless.lst.common.extensions.toBooleanStrictOrNull
import com.alibaba.wireless.lst.common.kv.KVPreferences
import com.tmall.campus.ad.bean.AdvertiseResourceCode

object KVAdConfig {

    const val ENABLE_DISPLAY_ADVERTISEMENT = "enable_display_advertisement"

    const val ENABLE_HOT_LAUNCH = "enable_hot_launch"

    const val SHOW_SPLASH_DAYCOUNTS = "show_splash_daycounts"

    const val ADVERTISEMENT_APP_ID = "ad_app_id"

    const val ADVERTISEMENT_SPLASH_ID = "ad_splash_id"

    const val ADVERTISEMENT_HOT_INTERVAL = "advertisement_hot_interval"

    /**
     * Default splash id that SplashAdManager uses when no ADVERTISEMENT_SPLASH_ID has been stored.
     */
    const val ADVERTISEMENT_BLOCK_ID = "15001228"

    /**
     * 接口获取到的广告内容信息
     */
    @JvmStatic
    fun storeAdvertiseConfig(config: AdvertiseResourceCode.AdvertiseItemInfo) {
        // A conversion error, such as daycounts "abc" making toInt throw, is caught here. Fields
        // written before it stay stored and the later fields are skipped.
        try {
            config.enableDisplay?.let {
                if (it.isNotBlank()) {
                    // toBoolean stores true only for "true" in any case, so any other non-blank
                    // text, such as "1", stores false.
                    KVPreferences.put(ENABLE_DISPLAY_ADVERTISEMENT, it.toBoolean())
                }
            }
            config.daycounts?.let {
                if (it.isNotBlank()) {
                    KVPreferences.put(SHOW_SPLASH_DAYCOUNTS, it.toInt())
                }
            }
            config.appId?.let {
                if (it.isNotBlank()) {
                    KVPreferences.put(ADVERTISEMENT_APP_ID, config.appId)
                }
            }
            config.splashId?.let {
                if (it.isNotBlank()) {
                    KVPreferences.put(ADVERTISEMENT_SPLASH_ID, config.splashId)
                }
            }
            config.hotInterval?.let {
                if (it.isNotBlank()) {
                    // Unparsable text such as "10m" falls back to 600 seconds, the same value as
                    // SplashAdManager's DEFAULT_HOT_INTERVEL.
                    KVPreferences.put(ADVERTISEMENT_HOT_INTERVAL, it.toIntOrNull() ?: 600)
                }
            }
            config.enableHotLaunch?.let {
                if (it.isNotBlank()) {
                    // A null parse result stores true, so hot-launch ads stay enabled unless the
                    // value parses to false.
                    KVPreferences.put(ENABLE_HOT_LAUNCH, it.toBooleanStrictOrNull() ?: true)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
