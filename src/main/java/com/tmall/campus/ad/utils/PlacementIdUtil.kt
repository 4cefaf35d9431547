package com.tmall.campus.ad.utils

import android.app.Activity
import com.alibaba.wireless.lst.common.utils.Env
import com.tmall.campus.ad.AdConstants

/**
 * The splash ad's placement: the production one in the release environment, the test one in the
 * others.
 */
object PlacementIdUtil {

    @JvmStatic
    fun getSplashAllPlacementId(context: Activity): String {
        return if (Env.getEnv() == Env.releaseEnv) AdConstants.SPLASH_BLOCK_ID else AdConstants.SPLASH_BLOCK_ID_TEST
    }
}
