/*
 * Selects the backend environment. Each Env bundles matching settings for mtop, login, accs,
 * orange and an app key. changeEnv only persists an index; setEnv reads that index back and picks
 * releaseEnv, preEnv or testEnv, so a change applies at the next setEnv. getEnv requires setEnv to
 * have run first.
 */
package com.alibaba.wireless.lst.common.utils

import com.taobao.login4android.constants.LoginEnvType
import com.taobao.orange.OConstant
import com.velviria.android.debug.base.SharedPreferenceUtil
import mtopsdk.mtop.domain.EnvModeEnum

open class Env(
    val index: Int,
    val title: String, val mtopEnv: EnvModeEnum, val loginEnv: LoginEnvType, val accsEnv: Int, val orangeEnv: OConstant.ENV, val appKey: String
) {
companion object {
    private var env: Env? = null

    fun changeEnv(envIndex: Int) {
        SharedPreferenceUtil.putInt("lst_pda_env_sp", "lst_pda_env_key", envIndex)
    }

    fun getEnv(): Env {
        return env!!
    }

    fun setEnv() {
        val envIndex = SharedPreferenceUtil.getInt("lst_pda_env_sp", "lst_pda_env_key", ENV_KEY_ONLINE)
        // An unknown index falls back to releaseEnv, and so does a missing one, since
        // ENV_KEY_ONLINE is the stored default.
        when (envIndex) {
            ENV_KEY_ONLINE -> env = releaseEnv
            ENV_KEY_PRE -> env = preEnv
            ENV_KEY_TEST -> env = testEnv
            else -> env = releaseEnv
        }
    }
}

object releaseEnv : Env(ENV_KEY_ONLINE, "线上", EnvModeEnum.ONLINE, LoginEnvType.ONLINE, 0, OConstant.ENV.ONLINE, "APP_KEY_PLACEHOLDER")

object preEnv : Env(ENV_KEY_PRE, "预发", EnvModeEnum.PREPARE, LoginEnvType.PRE, 1, OConstant.ENV.PREPARE, "APP_KEY_PLACEHOLDER")

object testEnv : Env(ENV_KEY_TEST, "日常", EnvModeEnum.TEST, LoginEnvType.DEV, 2, OConstant.ENV.TEST, "TEST_APP_KEY_PLACEHOLDER")
}
