package com.tmall.campus.ad.utils

import android.app.Activity
import com.alibaba.wireless.lst.common.kv.KVPreferences
import com.alibaba.wireless.lst.common.utils.Env
import com.anythink.core.api.ATSDK
import com.tmall.campus.ad.AdConstants
import com.tmall.campus.ad.config.KVAdConfig

/**
 * Hands the ad SDK its app id: the one the ad config stored, else the release or test default.
 */
object SDKUtil {

    @JvmStatic
    fun initSDK(activity: Activity) {
        val defaultAppId =
            if (Env.getEnv() == Env.releaseEnv) AdConstants.ADVERTISEMENT_APPID else AdConstants.ADVERTISEMENT_APPID_TEST
        ATSDK.init(activity, KVPreferences.get(KVAdConfig.ADVERTISEMENT_APP_ID, defaultAppId))
    }
}
