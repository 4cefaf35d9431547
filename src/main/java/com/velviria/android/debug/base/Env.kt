/*
 * Defines three backend environments (daily test, pre-release, online), each bundling the mtop,
 * login, ACCS and Orange modes with an app key. setEnv reads the stored index from shared
 * preferences and caches the matching object. getEnv must only be called after setEnv, since it
 * dereferences the cache with !!. changeEnv only persists a new index, which takes effect on the
 * next setEnv call.
 */
package com.velviria.android.debug.base

import android.util.Log

import com.taobao.login4android.constants.LoginEnvType
import com.taobao.orange.OConstant.ENV

import mtopsdk.mtop.domain.EnvModeEnum

open class Env(
    val index: Int,
    val title: String,
    val mtopEnv: EnvModeEnum,
    val loginEnv: LoginEnvType,
    val accsEnv: Int,
    val orangeEnv: ENV,
    val appKey: String
) {
    companion object {
        private var env: Env? = null
        private var TAG = "Env"
        fun setEnv() {
            val index = SharedPreferenceUtil.getInt(
                "lst_pda_env_sp",
                "lst_pda_env_key",
                0
            )
            // Index 2 selects test, 1 selects pre-release, and 0 or any other stored value falls
            // back to online.
            when (index) {
                2 -> {
                    env = testEnv
                }
                1 -> {
                    env = preEnv
                }
                0 -> {
                    env = releaseEnv
                }
                else -> {
                    env = releaseEnv
                }
            }
        }

        fun getEnv(): Env{
            Log.i(TAG, "appkey"+env!!.appKey)
            return env!!
        }

        /**
         * The stored value should match an object's index field (0, 1 or 2).
         */
        fun changeEnv(env: Int) {
            SharedPreferenceUtil.putInt("lst_pda_env_sp", "lst_pda_env_key", env)
        }
    }

    /**
     * Its appKey is computed once, when the object is first accessed, and kept thereafter.
     */
    object testEnv :
        Env(
            index = 2,
            title = "日常",
            mtopEnv = EnvModeEnum.TEST,
            loginEnv = LoginEnvType.DEV,
            accsEnv = 2,
            orangeEnv = ENV.TEST,
            appKey = Utils.getDailyAppkey(AppInfo.application)
        )

    object preEnv :
        Env(
            index = 1,
            title = "预发",
            mtopEnv = EnvModeEnum.PREPARE,
            loginEnv = LoginEnvType.PRE,
            accsEnv = 1,
            orangeEnv = ENV.PREPARE,
            appKey = Utils.getPreAppkey(AppInfo.application)
        )

    object releaseEnv :
        Env(
            index = 0,
            title = "线上",
            mtopEnv = EnvModeEnum.ONLINE,
            loginEnv = LoginEnvType.ONLINE,
            accsEnv = 0,
            orangeEnv = ENV.ONLINE,
            appKey = Utils.getAppkey(AppInfo.application)
        )
}
