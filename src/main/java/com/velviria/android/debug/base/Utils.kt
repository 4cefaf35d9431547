package com.velviria.android.debug.base

import android.app.Application

/**
 * The app keys of the three server environments, as the app's own Env holds them.
 */
object Utils {
    fun getAppkey(application: Application?): String =
        com.alibaba.wireless.lst.common.utils.Env.releaseEnv.appKey

    fun getPreAppkey(application: Application?): String =
        com.alibaba.wireless.lst.common.utils.Env.preEnv.appKey

    fun getDailyAppkey(application: Application?): String =
        com.alibaba.wireless.lst.common.utils.Env.testEnv.appKey
}
