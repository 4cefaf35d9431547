/*
 * Holds process-wide app facts in one object: init or setApplication stores the Application that
 * most getters read. setVersionName and setTTID build the cached ttid string. Before an
 * application is stored, appName and getAppIcon return an empty string or 0, while application()
 * requires one. Privacy consent is persisted through KVPreferences under one key.
 */
package com.alibaba.wireless.lst.common.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.text.TextUtils
import android.util.Log
import com.alibaba.lst.wireless.core.ApplicationProvider
import com.alibaba.wireless.lst.common.kv.KVPreferences

object AppInfo {
    private const val KEY_AGREED_PRIVACY = "key_agreed_privacy"
    private var application: Application? = null
    private var versionName = ""
    private var ttid = ""

    fun init(application: Application) {
        this.application = application
        ApplicationProvider.set(application)
        // The same Application also goes to ApplicationProvider and to the debug module's AppInfo,
        // so they share it.
        com.velviria.android.debug.base.AppInfo.application = application
    }

    /**
     * A null argument is ignored and keeps any application already stored.
     */
    fun setApplication(application: Application?) {
        if (application != null) {
            AppInfo.application = application
        }
    }

    fun setVersionName(versionName: String) {
        if (!TextUtils.isEmpty(versionName)) {
            AppInfo.versionName = versionName
        }
    }

    @JvmStatic
    fun appName(): String {
        if (application == null) {
            return ""
        }
        application?.let {
            try {
                val packageManager = it.packageManager
                val applicationInfo = packageManager.getApplicationInfo(it.packageName, 0)
                return packageManager.getApplicationLabel(applicationInfo).toString()
            } catch (e: Exception) {

            }
            return ""
        }
        return ""
    }


    @JvmStatic
    fun application(): Application = application!!

    fun setTTID() {
        try {
            // The format is channel@ruyistore_android_versionName. Call this after setVersionName,
            // since the version is read now. With no application, the channel part becomes the
            // text null.
            ttid = "${application?.let { getChannelCode(it) }}@ruyistore_android_$versionName"
        } catch (_: Exception) {

        }
    }

    fun getChannelCode(context: Context): String {
        var ttid = ""
        try {
            // Looks up a string resource named ttid at runtime; an id of 0 means it is absent, and
            // the default below is returned.
            val cid = context.resources.getIdentifier("ttid", "string", context.packageName)
            if (cid > 0) {
                ttid = context.resources.getString(cid)
            } else {
                Log.e("channel", "can not find valid ttid")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        if (!TextUtils.isEmpty(ttid)) return ttid
        return "CHANNEL_CODE_PLACEHOLDER"
    }

    fun ttid(): String {
        return ttid
    }

    @JvmStatic
    fun versionName(): String {
        return versionName
    }

    @JvmStatic
    fun getAppIcon(): Int {
        if (application == null) {
            return 0
        }
        try {

            val packageManager = application!!.packageManager
            val applicationInfo = packageManager.getApplicationInfo(application!!.packageName, 0);
            return applicationInfo.icon;
        } catch (e: java.lang.Exception) {

        }

        return 0;

    }

    fun isDebug(): Boolean {
        // True only when the debuggable flag is set; with no application, the flags count as 0 and
        // the result is false.
        return ((application?.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    fun isAgreePrivacy(): Boolean {
        return KVPreferences.get(KEY_AGREED_PRIVACY, false)
    }

    fun setIsAgreePrivacy(isAgreed: Boolean) {
        KVPreferences.put(KEY_AGREED_PRIVACY, isAgreed)
    }

    fun isMainProcess(): Boolean {
        Log.d("APPINFO", "isMainProcess: ${application?.packageName} ${getCurrentProcessName()}")
        // The main process is named after the package, so extra processes such as package:remote
        // compare unequal.
        return (application?.packageName) == getCurrentProcessName()
    }

    fun getCurrentProcessName(): String {
        val pid = android.os.Process.myPid()
        val service = application?.getSystemService(Context.ACTIVITY_SERVICE)
        // The current name is taken from the runningAppProcesses entry whose pid matches; with no
        // match, it stays empty.
        val list = (service as ActivityManager).runningAppProcesses
        var currentPName = ""
        list.forEach {
            if (it.pid == pid) currentPName = it.processName
        }
        return currentPName
    }
}
