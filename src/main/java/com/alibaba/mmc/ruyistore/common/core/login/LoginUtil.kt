/*
 * Sets up the login SDK, exposes session and store data, and turns login broadcasts into app-side
 * effects. init must run first. It configures the SDK with MyDataProvider and the app's own login
 * fragments, registers a receiver that passes each broadcast action to processLoginBroadcast, and
 * sends SDK logging to TLog. processLoginBroadcast does the work for each action, then
 * executeAndClear notifies the registered LoginStatusProvider listeners and drops the one-shot
 * ones. Store id lives in KVPreferences and user role in a separate SharedPreferenceUtil file; a
 * logout broadcast clears the role.
 */
package com.alibaba.mmc.ruyistore.common.core.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast

import androidx.core.app.ActivityCompat

import anetwork.channel.config.NetworkConfigCenter

import com.ali.user.mobile.app.dataprovider.DataProviderFactory
import com.ali.user.mobile.common.api.AliUserLogin
import com.ali.user.mobile.common.api.LoginApprearanceExtensions
import com.ali.user.mobile.exception.RpcException
import com.ali.user.mobile.log.LoggerProxy
import com.alibaba.mmc.ruyistore.common.core.tools.AccsHelper
import com.alibaba.mmc.ruyistore.common.core.mtop.MtopExtend
import com.alibaba.mmc.ruyistore.ruyi.login.MMCUserLoginFragment
import com.alibaba.mmc.ruyistore.ruyi.login.MMCUserMobileLoginFragment
import com.alibaba.mmc.ruyistore.ruyi.login.MMCUserRegisterFragment
import com.alibaba.wireless.easybus.EasyRxBus
import com.alibaba.wireless.lst.common.kv.KVPreferences
import com.alibaba.wireless.lst.common.loign.LoginHelper
import com.alibaba.wireless.lst.common.loign.LoginStatusProvider
import com.alibaba.wireless.lst.common.utils.ActivityInfoProvider
import com.alibaba.wireless.lst.common.utils.AppInfo
import com.alibaba.wireless.lst.common.utils.Env
import com.alibaba.wireless.lst.common.utils.ENV_KEY_TEST
import com.velviria.android.debug.base.SharedPreferenceUtil
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch
import com.alibaba.wireless.lst.tracker.LstTracker
import com.alibaba.wireless.service.user.UserInfoChangedEvent
import com.taobao.login4android.Login
import com.taobao.login4android.broadcast.LoginAction
import com.taobao.login4android.broadcast.LoginBroadcastHelper
import com.taobao.login4android.login.DefaultTaobaoAppProvider
import com.taobao.tao.log.TLog

/**
 * 封装住离谱的登录流程逻辑
 */
object LoginUtil {

    /**
     * The user role is kept in its own preference file through SharedPreferenceUtil, apart from
     * the KVPreferences store that holds the store id.
     */
    private const val SP_FILE_USER_ROLE = "user_role_info"
    private const val SP_KEY_USER_ROLE = "sp_key_user_role"

    /**
     * Writes under the same key literal that getStoreId reads, so the two literals must stay
     * identical.
     */
    fun setStoreId(value: String) {
        KVPreferences.put("sp_key_storeId", value)
    }

    /**
     * Returns an empty string when no store id has been saved yet.
     */
    fun getStoreId(): String {
        return KVPreferences.get("sp_key_storeId", "")
    }

    fun init(context: Context) {
        // In the test environment SSL is switched off in the network config before Login.init
        // runs.
        if (Env.getEnv().index == ENV_KEY_TEST) {
            NetworkConfigCenter.setSSLEnabled(false)
        }
        // The login environment is taken from the current Env, so one build talks to whichever
        // login backend Env selects.
        Login.init(
            AppInfo.application(),
            AppInfo.ttid(),
            AppInfo.versionName(),
            Env.getEnv().loginEnv,
            MyDataProvider()
        )

        // Shows the toolbar and hides help, the country picker and the register entry; the
        // register, mobile login and account login screens are replaced by the app's fragments.
        val appearance = LoginApprearanceExtensions()
        appearance.isNeedToolbar = true
        appearance.isNeedHelp = false
        appearance.isNeedCountryModule = false
        appearance.isNeedRegister = false
        appearance.setFullyCustomizeMobileRegisterFragment(MMCUserRegisterFragment::class.java)
        appearance.setFullyCustomizeMobileLoginFragment(MMCUserMobileLoginFragment::class.java)
        appearance.setFullyCustomizeLoginFragment(MMCUserLoginFragment::class.java)
        appearance.setNeedDarkStatusBarMode(false)

        AliUserLogin.setLoginAppreanceExtions(appearance)

        // An empty action is tracked, logged and dropped, because processLoginBroadcast needs an
        // action name it can map to a LoginAction constant.
        LoginBroadcastHelper.registerLoginReceiver(context, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (TextUtils.isEmpty(intent.action)) {
                    trackLoginReceiverError()
                    TLog.logi("Login", "Receiver", "login onReceive error action")
                    return
                }
                processLoginBroadcast(intent.action.toString(), context, intent.extras)
            }
        })

        // The SDK's log calls go to TLog under the "mmc_leader" module, with the SDK tag passed
        // through as the TLog tag.
        DataProviderFactory.getDataProvider().setLoggerProxy(object : LoggerProxy {
            override fun i(tag: String?, msg: String?) {
                TLog.logi("mmc_leader", tag, msg)
            }

            override fun w(tag: String?, msg: String?) {
                TLog.logw("mmc_leader", tag, msg)
            }

            override fun e(tag: String, msg: String, e: Throwable) {
                TLog.loge("mmc_leader" + tag, msg, e)
            }

            override fun e(tag: String?, msg: String?) {
                TLog.loge("mmc_leader", tag, msg)
            }

            override fun d(tag: String?, msg: String?) {
                TLog.logd("mmc_leader", tag, msg)
            }

            override fun d(tag: String?, msg: String?, e: Throwable?) {
                TLog.logd("mmc_leader", tag, msg)
            }
        })
    }

    /**
     * 进行自动登录
     */
    fun tryAutoLogin() {
        Login.login(false)
    }

    /**
     * source only appears in the log line; the result is whether the SDK session is valid at this
     * moment.
     */
    fun isLogin(source: String): Boolean {
        TLog.logi("Login", "util", "check isLogIn from: $source")
        return Login.checkSessionValid()
    }

    fun logout(context: Context) {
        LoginHelper.logout(context)
    }

    fun getSid(): String? {
        return Login.getSid()
    }

    fun getUserId(): String? {
        return Login.getUserId()
    }

    /**
     * action must be the exact name of a LoginAction constant, since Kotlin's valueOf throws
     * otherwise; other constants are only logged and tracked. Bundle.getInt returns 0 for a
     * missing key, so errorCode is null only when extras itself is null.
     */
    internal fun processLoginBroadcast(action: String, context: Context, extras: Bundle?) {
        TLog.logd("Login", "Receiver",
            "onReceive action: $action, sessionValid: ${Login.checkSessionValid()}, " +
                    "errorCode: ${extras?.getInt("errorCode")}, " +
                    "extras = $extras"
        )
        trackLoginBroadcast(action, extras)

        when (LoginAction.valueOf(action)) {
            // Binds the push user, registers the session with Mtop and publishes
            // UserInfoChangedEvent(3), all before any listener's success callback runs.
            LoginAction.NOTIFY_LOGIN_SUCCESS -> {
                AccsHelper.accsBindUser()
                MtopExtend.registerSession()
                EasyRxBus.getDefault().publish(UserInfoChangedEvent::class.java, UserInfoChangedEvent(3))
                executeAndClear(action, context, extras)
            }
            // Listeners are notified first; the failure is then only classified for logging. A
            // system RPC error code logs NET_FAIL, code 0 or absent with a still-valid session
            // logs NOERROR_FAIL, and anything else logs FAIL. For example, errorCode 0 with a
            // valid session gives NOERROR_FAIL, while null extras with no session gives FAIL with
            // a null code.
            LoginAction.NOTIFY_LOGIN_FAILED -> {
                executeAndClear(action, context, extras)
                val errorCode = extras?.getInt("errorCode")
                if (errorCode != null && RpcException.isSystemError(errorCode)) {
                    TLog.loge(
                        "Login", "NET_FAIL", "errorCode",
                        errorCode.toString(), "loginType",
                        extras?.getString("loginType")
                    )
                } else if ((errorCode == null || errorCode == 0) && Login.checkSessionValid()) {
                    TLog.loge(
                        "Login", "NOERROR_FAIL", "errorCode",
                        errorCode.toString(), "loginType",
                        extras?.getString("loginType")
                    )
                } else {
                    logLoginFailure(context, extras)
                }
            }
            // Publishes UserInfoChangedEvent(4), unbinds the push user and clears the stored role,
            // all before listeners get weedout.
            LoginAction.NOTIFY_LOGOUT -> {
                EasyRxBus.getDefault().publish(UserInfoChangedEvent::class.java, UserInfoChangedEvent(4))
                TLog.loge(
                    "Login", "LOGOUT", "errorCode",
                    extras?.getInt("errorCode")?.toString(), "loginType",
                    extras?.getString("loginType")
                )
                AccsHelper.accsUnbindUser()
                setUserRole("")
                executeAndClear(action, context, extras)
            }
            // finishAffinity closes the top activity and every activity below it in the same task;
            // then a prompt is shown and listeners get cancel.
            LoginAction.NOTIFY_LOGIN_CANCEL -> {
                clearActivityStack()
                Toast.makeText(context, "请先登录...", Toast.LENGTH_SHORT).show()
                executeAndClear(action, context, extras)
            }

            else -> {}
        }
    }

    /**
     * Loops over a copy of the listener list, so listeners that add or remove entries during their
     * callbacks do not change this pass. Listeners added mid-pass are not called until the next
     * broadcast. Listeners whose isOnlyCallback is true are removed from the live list only after
     * every listener has been called, so each fires once.
     */
    private fun executeAndClear(action: String, context: Context, extras: Bundle?) {
        val clearList: MutableList<LoginStatusProvider.LoginListener> =
            mutableListOf()
        val iterator = ArrayList(LoginStatusProvider.getInstance().getLoginListenerList()).iterator()
        while (iterator.hasNext()) {
            val loginListener: LoginStatusProvider.LoginListener = iterator.next()
            when (LoginAction.valueOf(action)) {
                LoginAction.NOTIFY_LOGIN_SUCCESS -> loginListener.success()
                LoginAction.NOTIFY_LOGIN_FAILED -> loginListener.failured(context, extras)
                LoginAction.NOTIFY_LOGOUT -> {
                    loginListener.weedout()
                    // Runs once per listener, writing the empty role each time.
                    setUserRole("")
                }
                LoginAction.NOTIFY_LOGIN_CANCEL -> loginListener.cancel()
                else -> {}
            }
            if (loginListener.isOnlyCallback()) {
                clearList.add(loginListener)
            }
        }
        LoginStatusProvider.getInstance().getLoginListenerList().removeAll(clearList)
    }


    private fun clearActivityStack() {
        // If the provider or the top activity is null, nothing is finished.
        val activity = ActivityInfoProvider.getInstance()?.topActivityOrNull
        activity?.let { ActivityCompat.finishAffinity(it) }
    }

    private fun logLoginFailure(context: Context, extras: Bundle?) {
        TLog.loge(
            "Login", "FAIL", "errorCode",
            extras?.getInt("errorCode")?.toString(), "loginType",
            extras?.getString("loginType")
        )
    }

    /**
     * Supplies app-specific settings that Login.init hands to the SDK.
     */
    class MyDataProvider : DefaultTaobaoAppProvider() {
        override fun supportPwdLogin(): Boolean {
            // Debug builds always allow password login. Release builds allow it when the switch
            // value is "true" or empty or unset; a value of "false" turns it off.
            var value: String? = OnlineSwitch.check("openLoginVcTypePWD").value
            if (TextUtils.isEmpty(value)) {
                value = "true"
            }
            return AppInfo.isDebug() || "true" == value
        }

        /**
         * Reports zero as the maximum number of history accounts.
         */
        override fun getMaxHistoryAccount(): Int {
            return 0
        }

        override fun getSite(): Int {
            return 3
        }

        override fun isNeedTaobaoSsoGuide(): Boolean {
            return true
        }

        override fun needEnterPriseRegister(): Boolean {
            return false
        }
    }

    /**
     * Called from the receiver in init when a broadcast arrives with an empty action.
     */
    internal fun trackLoginReceiverError() {
        LstTracker.newCustomEvent("LoginUtil")
            .control("onReceive_error")
            .property("action", "empty")
            .send()
    }

    /**
     * Sends one event per processed broadcast before the action is handled, so sessionValid
     * reflects the state as the broadcast arrived.
     */
    private fun trackLoginBroadcast(action: String, extras: Bundle?) {
        LstTracker.newCustomEvent("LoginUtil")
            .control("processLoginBroadcast")
            .property("action", action)
            .property("sessionValid", Login.checkSessionValid().toString())
            .property("errorCode", extras?.getInt("errorCode")?.toString())
            .property("extras", extras?.toString())
            .send()
    }

    /**
     * Falls back to an empty string both when the key is unset and when the stored value reads
     * back as null.
     */
    fun getUserRole(): String {
        return SharedPreferenceUtil.getString(SP_FILE_USER_ROLE, SP_KEY_USER_ROLE, "") ?: ""
    }

    /**
     * An empty string stands for no role; logout broadcasts write it.
     */
    fun setUserRole(role: String) {
        SharedPreferenceUtil.putString(SP_FILE_USER_ROLE, SP_KEY_USER_ROLE, role)
    }

    private const val SP_KEY_STORE_ID = "sp_key_storeId"
}
