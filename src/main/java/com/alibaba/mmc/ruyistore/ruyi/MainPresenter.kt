/*
 * Picks the tab list for the current user role, keeps that role in step with the server, and
 * routes navigation URLs posted on the event bus. Property initializers read the stored role, then
 * init builds roleConfig from the cached JSON tab plan. fetchUserInfo asks the server for the
 * role. updateRole stores it, rebuilds roleConfig and reports whether it changed, so the callback
 * refreshes the UI only then. onNavUrl listens on the "nav_url" topic: one host gets a GET with
 * redirects off and the app routes to its Location header, and any other URL goes straight to the
 * router.
 */
package com.alibaba.mmc.ruyistore.ruyi

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.mmc.ruyistore.common.core.login.LoginUtil
import com.alibaba.mmc.ruyistore.common.core.mtop.MtopApi
import com.alibaba.mmc.ruyistore.ruyi.config.RoleTab
import com.alibaba.mmc.ruyistore.ruyi.config.TabPlanData
import com.alibaba.wireless.easybus.EasyRxBus
import com.alibaba.wireless.lst.common.kv.KVPreferences
import com.alibaba.wireless.lst.tracker.LstTracker
import com.alibaba.wireless.rx.SubscriberAdapter
import com.alibaba.wireless.service.Services
import com.squareup.okhttp.Callback
import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import java.io.IOException
import java.util.concurrent.TimeUnit
import mtopsdk.mtop.domain.MtopResponse
import org.json.JSONException
import org.json.JSONObject
import rx.subscriptions.CompositeSubscription

class MainPresenter(var context: Context) {
    /**
     * Set by updateUrl during init and again on every updateRole call, so it is non-null once
     * construction completes.
     */
    var roleConfig: RoleTab? = null
        private set
    private val compositeSubscription = CompositeSubscription()
    /**
     * Declared before the init block, so it is already set when init passes it to updateUrl.
     */
    var role: String = LoginUtil.getUserRole()
        private set
    /**
     * Optional; when null, a role change from fetchUserInfo is still stored but nobody is told.
     */
    private var mMainPresenterCallback: MainPresenterCallback? = null

    interface MainPresenterCallback {
        fun onRefreshUi(role: String?)
    }

    init {
        updateUrl(role)
    }

    /**
     * Reads the cached plan_tab JSON and keeps only tabs whose isEnable is exactly the string
     * "true", so "TRUE" or a missing value drops the tab. A vendor role takes tabsForChannel;
     * every other role, including null, takes tabsForStore. If the parse yields null or the chosen
     * list is null, the RoleTab gets null rather than an empty list.
     */
    private fun updateUrl(role: String?) {
        val json = KVPreferences.get("plan_tab", "")
        val tabPlanData = JSON.parseObject(json, TabPlanData::class.java)
        roleConfig = if (isVendorRole(role)) {
            val tabsForChannel = tabPlanData?.tabsForChannel?.filter {
                it.isEnable == "true"
            }

            RoleTab.Vendor(tabsForChannel?.toMutableList())
        } else {
            val tabsForStore = tabPlanData?.tabsForStore?.filter {
                it.isEnable == "true"
            }
            RoleTab.Commercial(tabsForStore?.toMutableList())
        }
    }

    fun setCallback(mMainPresenterCallback: MainPresenterCallback?) {
        this.mMainPresenterCallback = mMainPresenterCallback
    }

    /**
     * Each call adds another subscription to compositeSubscription, which onDestory releases.
     */
    fun onNavUrl() {
        compositeSubscription.add(EasyRxBus.with("nav_url")
                .subscribe(String::class.java, object : SubscriberAdapter<String>() {
                    override fun onNext(s: String) {
                        Log.d(TAG, "onNavUrl")
                        // Empty or null payloads are ignored.
                        if (TextUtils.isEmpty(s)) {
                            return
                        }
                        val parse = Uri.parse(s)
                        // Only this exact host gets the redirect-resolving request; any subdomain
                        // or other host falls to the plain router call in the else branch.
                        if ("click.tanx.com" == parse.host) {
                            LstTracker.newCustomEvent(null).control("request_tanx").property("uri", parse.toString())
                                    .send()
                            val okHttpClient = OkHttpClient()
                            okHttpClient.setConnectTimeout(5, TimeUnit.SECONDS)
                            okHttpClient.setReadTimeout(5, TimeUnit.SECONDS)
                            okHttpClient.setReadTimeout(5, TimeUnit.SECONDS)
                            // Redirects are disabled so the 3xx response itself reaches onResponse
                            // and its Location header can be routed in-app rather than followed by
                            // the client.
                            okHttpClient.followRedirects = false
                            okHttpClient.followSslRedirects = false
                            val request = Request.Builder().url(s).get().build()
                            // enqueue runs the request asynchronously; a failure is only tracked
                            // and leads to no navigation.
                            okHttpClient.newCall(request).enqueue(object : Callback {
                                override fun onFailure(request: Request, e: IOException) {
                                    LstTracker.newCustomEvent(null).control("request_tanx").property("result", "fail")
                                            .property("exception", Log.getStackTraceString(e)).send()
                                }

                                override fun onResponse(response: Response) {
                                    try {
                                    // A redirect with an empty Location does nothing, while a
                                    // non-redirect response routes the original URL instead.
                                    if (response.isRedirect) {
                                        val redirectUri = response.header("location")
                                        if (!TextUtils.isEmpty(redirectUri)) {
                                            LstTracker.newCustomEvent(null).control("request_tanx")
                                                    .property("redirect uri", redirectUri).send()
                                            val backkey =
                                                    parse.getQueryParameter("back_key_pressed_backurl")
                                            var backurl: String? = redirectUri
                                            if (!TextUtils.isEmpty(backkey)) {
                                                backurl = Uri.parse(redirectUri).buildUpon()
                                                        .appendQueryParameter(
                                                                "back_key_pressed_backurl",
                                                                backkey
                                                        )
                                                        .build()
                                                        .toString()
                                            }
                                            Services.router().to(context, Uri.parse(backurl))
                                        }
                                    } else {
                                        Services.router().to(context, parse)
                                    }
                                    } finally {
                                        // Runs on every path, including when routing throws, so
                                        // the response body is always closed.
                                        response.body().close()
                                    }
                                }
                            })
                        } else {
                            Services.router().to(context, parse)
                        }
                    }
                }))
    }

    /**
     * After this, RxJava's CompositeSubscription unsubscribes anything later added to it at once,
     * so a later onNavUrl call will not listen.
     */
    fun onDestory() {
        compositeSubscription.unsubscribe()
    }

    /**
     * Sends the account request with no parameters. The role defaults to the current one, so a
     * failed call or missing data keeps it. updateRole then runs in every case, rewriting the
     * stored role and roleConfig even when unchanged.
     */
    fun fetchUserInfo() {
        val map: MutableMap<String, String> = HashMap()
        val mtopApi = MtopApi(
                "mtop.alibaba.lst.pos.appAccount.get",
                map
        )
        mtopApi.asyncMode()
                .request { api: String?, v: String?, jsonObject: JSONObject?, mtopResponse: MtopResponse ->
                    var role = this.role
                    if (mtopResponse.isApiSuccess) {
                        if (mtopResponse.dataJsonObject != null) {
                            try {
                                val module =
                                        mtopResponse.dataJsonObject.getJSONObject("module")
                                // A missing module or role key throws JSONException, caught below,
                                // and a non-string value falls back through as?; either way the
                                // prior role is kept.
                                role = module["role"] as? String ?: role
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                    val roleChanged = updateRole(role)
                    val mainPresenterCallback = mMainPresenterCallback
                    // The UI refreshes only when the role text actually differs.
                    if (mainPresenterCallback != null && roleChanged) {
                        mainPresenterCallback.onRefreshUi(role)
                    }
                }
    }

    /**
     * TextUtils.equals is case-sensitive, so "vendor" versus "VENDOR" counts as a change though
     * isVendorRole treats them alike. The field is assigned before updateUrl so the tabs match the
     * new role, then the role is persisted through LoginUtil.
     */
    private fun updateRole(role: String): Boolean {
        val neededRefresh = !TextUtils.equals(role, this.role)
        this.role = role
        updateUrl(this.role)
        LoginUtil.setUserRole(role)
        return neededRefresh
    }

    /**
     * Case-insensitive match; null yields false, so a null role gets store tabs.
     */
    fun isVendorRole(name: String?): Boolean {
        return ROLE_TYPE_VENDOR.equals(name, ignoreCase = true)
    }

    companion object {
        const val TAG = "MainPresenter"

        //角色类型商家
        const val ROLE_TYPE_STORE = "STORE"

        //角色类型供应商
        const val ROLE_TYPE_VENDOR = "VENDOR"
        const val RESOURCE_PRE_ENV = "91"
        const val RESOURCE_RELEASE_ENV = "92"
    }
}
