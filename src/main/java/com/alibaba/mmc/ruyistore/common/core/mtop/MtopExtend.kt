/*
 * Sets up and keeps the single "INNER" Mtop instance that MtopApi builds requests on. init turns
 * on SDK logging, sets the app key index and app version, creates the instance, registers the
 * device id, picks the environment and registers the session. After that it schedules delayedInit
 * through runUiDelayed. registerSession can be called again later to send the current session id
 * and user id.
 */
package com.alibaba.mmc.ruyistore.common.core.mtop

import anet.channel.util.ALog
import com.alibaba.mmc.ruyistore.common.core.login.LoginUtil
import com.alibaba.mmc.ruyistore.ruyi.util.runUiDelayed
import com.alibaba.wireless.lst.common.utils.AppInfo
import com.alibaba.wireless.lst.common.utils.Env
import com.ut.device.UTDevice
import mtopsdk.common.util.TBSdkLog
import mtopsdk.mtop.intf.Mtop
import mtopsdk.mtop.intf.MtopSetting

private val delayedInit = {

}

object MtopExtend {
    private var instance: Mtop? = null
    fun init() {


        TBSdkLog.setTLogEnabled(false)
        TBSdkLog.setPrintLog(true)

        TBSdkLog.setLogEnable(TBSdkLog.LogEnable.DebugEnable)

        ALog.setPrintLog(true)


        MtopSetting.setAppKeyIndex("INNER", 0, 2)
        MtopSetting.setAppVersion("INNER", AppInfo.versionName())
        Mtop.instance("INNER", AppInfo.application().applicationContext).also { _mtop ->
            instance = _mtop;
            _mtop.logSwitch(true)
            _mtop.registerUtdid(UTDevice.getUtdid(AppInfo.application().applicationContext))

            //设置mtop SDK的环境
            _mtop.switchEnvMode(Env.getEnv().mtopEnv)

            //注册session信息
            registerSession()
        }
        runUiDelayed(1_000, delayedInit)

    }

    fun registerSession() {
        //注册session信息
        Mtop.instance("INNER", AppInfo.application().applicationContext).registerSessionInfo(LoginUtil.getSid(), LoginUtil.getUserId())
    }

    /**
     * Throws if init has not run, because the field is only assigned there.
     */
    fun instance(): Mtop {
        return instance!!
    }

}
