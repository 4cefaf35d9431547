/*
 * Sets up the ACCS push connection and routes its service ids to handler classes. init sets the
 * environment and app key and initializes the client tagged default. It then binds the app with an
 * IAppReceiver backed by serviceMap, binds SERVICE_ID, and registers ConnectReceiver to log
 * connection-state broadcasts. bindUser and unbindUser act on the client stored by init, so they
 * do nothing until init has assigned it.
 */
package com.alibaba.mmc.ruyistore.common.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import com.alibaba.mmc.ruyistore.common.core.accsService.AliCallBackService
import com.alibaba.wireless.lst.common.utils.AppInfo
import com.alibaba.wireless.lst.common.utils.Env
import com.taobao.accs.ACCSClient
import com.taobao.accs.AccsClientConfig
import com.taobao.accs.AccsException
import com.taobao.accs.IAppReceiver
import com.taobao.accs.base.TaoBaseService
import com.taobao.login4android.Login
import com.taobao.tao.log.TLog

object AccsInit {
    /**
     * The service id bound at the end of init; serviceMap maps it to AliCallBackService.
     */
    val SERVICE_ID = "accs-mmc-ruyistore-event"
    var accsClient: ACCSClient? = null

    /**
     * Maps service ids to handler class names. getService answers per id from this map, and
     * getAllServices returns the whole map.
     */
    var serviceMap = mapOf(
        SERVICE_ID to AliCallBackService::class.java.name,
        "orange" to "com.taobao.orange.accssupport.OrangeAccsService"
    )

    fun init() {
        val context = AppInfo.application()
        // The environment is set before ACCSClient.init, using the same accsEnv that the config
        // builder receives.
        ACCSClient.setEnvironment(context,Env.getEnv().accsEnv)
        val builder = AccsClientConfig.Builder()
        builder.setAppKey(Env.getEnv().appKey).setConfigEnv(Env.getEnv().accsEnv).setTag("default")
        try {
            ACCSClient.init(context, builder.build())
            // The tag passed here must match the default tag set on the builder above.
            accsClient = ACCSClient.getAccsClient("default")
            accsClient?.bindApp(
                AppInfo.ttid(),
                object : IAppReceiver {
                    override fun getService(serviceId: String): String {
                        val className = serviceMap.get(serviceId)
                        if (!TextUtils.isEmpty(className)) {
                            // TextUtils.isEmpty treats both a missing entry and an empty name as
                            // absent, so an unlisted id gets an empty string instead of null.
                            return className!!
                        } else {
                            return ""
                        }
                    }

                    override fun getAllServices(): Map<String, String> {
                        return serviceMap
                    }

                    override fun onBindApp(i: Int) {

                    }

                    override fun onBindUser(s: String, i: Int) {
                        TLog.logd(
                            "AccsInit",
                            "ConnectReceiver",
                            "onBindUser s=" + s + " i=" + i
                        )
                    }

                    override fun onUnbindUser(i: Int) {
                        TLog.logd(
                            "AccsInit",
                            "ConnectReceiver",
                            "onUnbindUser i=$i"
                        )
                    }

                    override fun onSendData(s: String, i: Int) {

                    }

                    override fun onData(
                        serviceId: String,
                        dataId: String,
                        bytes: ByteArray
                    ) {
                        TLog.logd(
                            "AccsInit",
                            "ConnectReceiver",
                            "onData s=" + serviceId + " s1=" + dataId + " bytes=" + bytes
                        )
                    }

                    override fun onUnbindApp(i: Int) {

                    }
                }
            )
            accsClient?.bindService(SERVICE_ID)
        } catch (accsException: AccsException) {
            TLog.loge("Accs.Init", "onError", accsException)
        }
        val connectReceiver = ConnectReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.taobao.accs.intent.action.CONNECTINFO")
        // The receiver is registered on the application context and is not unregistered anywhere
        // in this object.
        context.registerReceiver(connectReceiver, intentFilter)

    }


    fun bindUser() {
        // Does nothing while accsClient is null; otherwise binds the current login user id.
        accsClient?.bindUser(Login.getUserId())
    }

    fun unbindUser() {
        accsClient?.unbindUser()
    }

    // ACCS的Intent广播监听类
    class ConnectReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without extras is ignored.
            val extras = intent.extras ?: return
            val info = extras["connect_info"] as TaoBaseService.ConnectInfo?
            if (info != null && info.connected) {
                TLog.logd(
                    "AccsInit",
                    "ConnectReceiver",
                    "host=" + info.host + " isInapp=" + info.isInapp
                )
            } else {
                TLog.logd(
                    "AccsInit",
                    "ConnectReceiver",
                    "host=" + (info?.host) + " isInapp=" + (info?.isInapp) + " errorCode=" + (info?.errorCode) + " errorDetai=" + (info?.errordetail)
                )
            }
        }
    }
}
