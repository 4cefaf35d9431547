/*
 * Configures TLog for the application process. The TLogInitializer singleton is built with verbose
 * level, the logs name, the package namespace, the app key and a fixed version string. It also
 * receives the user nick, device utdid, process name and package name, and is then initialized.
 * After init, the same singleton is given a TLogUploader for uploads and a TLogMessage sender.
 */
package com.alibaba.mmc.ruyistore.common.core

import com.alibaba.wireless.lst.common.utils.AppInfo
import com.alibaba.wireless.lst.common.utils.Env
import com.taobao.android.tlog.message.TLogMessage
import com.taobao.android.tlog.uploader.TLogUploader
import com.taobao.login4android.Login
import com.taobao.tao.log.LogLevel
import com.taobao.tao.log.TLogInitializer
import com.taobao.tao.log.message.MessageSender
import com.taobao.tao.log.upload.LogUploader
import com.ut.device.UTDevice

object TlogInit {
    fun init() {
        val context = AppInfo.application()
        val tLogInitializer = TLogInitializer.getInstance()
        // The nick and utdid are read once here, at the moment init runs.
        tLogInitializer.builder(
            context,
            LogLevel.V,
            "logs",
            "com.alibaba.mmc.ruyistore",
            Env.getEnv().appKey,
            "2.1.0"
        )
            .setApplication(context)
            .setSecurityKey("YOUR_TLOG_SECURITY_KEY")
            .changeRsaPublishKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDHyPPb8ffbNbdxpAe2SwHMxgo7FpYKGrXNCqWBdI37OAswzjJG3tmkjy8e51naJ9q07iXUY7R0sxCMSnST4FRntJXLWUCbhHeWbIRJ783fg+gSv89/olhx3mEjDj4fDzU4AmF3A2kEWfjLei+2BB6WQRmPThD7Aqh4eb4tfn/hMQIDAQAB")
            .setUserNick(Login.getNick())
            .setUtdid(UTDevice.getUtdid(context))
            .setProcessName(AppInfo.getCurrentProcessName())
            .setPackageName(context.getPackageName())
            .init()
        // 设置上传器
        val uploader: LogUploader = TLogUploader()
        // The uploader and message sender are attached after init() rather than through the
        // builder chain.
        tLogInitializer.setLogUploader(uploader)
        // 设置消息推送器
        val messageSender: MessageSender = TLogMessage()
        tLogInitializer.setMessageSender(messageSender)
    }
}
