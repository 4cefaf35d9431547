package com.tmall.campus.agoo

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.alibaba.wireless.lst.common.router.Forward
import com.alibaba.wireless.lst.common.router.Nav
import com.taobao.agoo.BaseNotifyClickActivity
import com.taobao.login4android.Login
import com.taobao.tao.log.TLog
import com.tmall.campus.agoo.RyGoAgooService.Companion.AGOO_SOURCE
import com.tmall.campus.agoo.RyGoAgooService.Companion.PARAM_URL
import com.tmall.campus.agoo.RyGoAgooService.NotificationClickReceiver.Companion.MESSAGE_SOURCE
import org.json.JSONObject

class NotificationDispatchActivity : BaseNotifyClickActivity() {

    /**
     * Assigned only after super.onCreate returns. onMessage compares it with AGOO_SOURCE, so a
     * launch made by RyGoAgooService's notification or click receiver is routed only once, by
     * onCreate.
     */
    private var source: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.source = intent.getStringExtra(MESSAGE_SOURCE)
        val url = intent.getStringExtra(PARAM_URL)
        TLog.logi("campus_agoo", "onCreate", source.toString())
        // With no source, this method neither routes nor finishes the activity.
        if (!source.isNullOrEmpty()) {
            try {
                handleUrlInDifCase(url)
            } catch (e: Exception) {
                openSplashActivity()
                e.printStackTrace()
                TLog.logi("campus_agoo", "onCreate", "error:${e.message}")
            } finally {
                // Runs after both the routed path and the fallback path, so the activity closes
                // either way.
                finish()
            }
        }
    }

    private fun openSplashActivity() {
        TLog.logi("campus_agoo", "NotificationDispatchActivity", "openSplashActivity")
        Nav.from(this).to(Uri.parse("mmcryxd://nav"))
    }

    override fun onMessage(intent: Intent?) {
        super.onMessage(intent)
        if (source == AGOO_SOURCE) return
        try {
            TLog.logi("campus_agoo", "onMessage", intent?.getStringExtra("body").toString())
            if (intent == null) {
                openSplashActivity()
                return
            }
            val dataString = intent.getStringExtra("body")
            if (dataString != null) {
                // A body that is not valid JSON throws here; the catch below then opens the
                // fallback route.
                val jsonObject = JSONObject(dataString)
                val url = if (jsonObject.has(PARAM_URL)) {
                    jsonObject.getString(PARAM_URL)
                } else {
                    null
                }
                handleUrlInDifCase(url)
            } else {
                openSplashActivity()
            }
        } catch (e: Exception) {
            openSplashActivity()
            TLog.loge("campus_agoo", "onMessage", "error:${e.message}")
            e.printStackTrace()
        } finally {
            finish()
        }
    }

    private fun handleUrlInDifCase(url: String?) {
        TLog.loge("campus_agoo", "handleUrlInDifCase", "url:$url")
        if (url.isNullOrEmpty()) {
            openSplashActivity()
            return
        }
        // Even a valid url goes to the fallback route when the login session is not valid.
        if (!Login.checkSessionValid()) {
            openSplashActivity()
            return
        } else {
            TLog.loge("campus_agoo", "handleUrlInDifCase", Forward.navUris[url]?.componentName)
            // Example: if navUris has an entry for the url and that entry has a componentName, the
            // activity navigates to that name; if the entry is absent or has no componentName, the
            // raw url is parsed and opened.
            if (Forward.navUris[url]?.componentName != null) {
                Nav.from(this).to(Uri.parse(Forward.navUris[url]?.componentName))
            } else {
                Nav.from(this).to(Uri.parse(url))
            }
            return
        }
    }
}
