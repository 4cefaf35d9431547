/*
 * Sends the user to the home page through the router, optionally after recording the prepared flag
 * from UCCoreStatusProvider.
 */
package com.alibaba.wireless.lst.common.loign

import android.content.Context
import android.util.Log

import com.alibaba.wireless.lst.common.UCCoreStatusProvider
import com.alibaba.wireless.lst.common.utils.AppInfo
import com.alibaba.wireless.lst.router.Router
import com.alibaba.wireless.lst.tracker.LstTracker

const val HOMEPAGE_URL_DEFAULT = "https://m.shop.example?_ariver_appid=YOUR_APP_ID&_mp_code=tb"
// 存储首页url
var homePageURL: String = HOMEPAGE_URL_DEFAULT

/**
 * Reports the prepared flag as a property of a custom tracking event and in a log line, then
 * routes home with the application context whatever the flag says.
 */
fun goHomePageWithUCPreparedListener() {
    val application = AppInfo.application()
    val prepared = UCCoreStatusProvider.getInstance().prepared
    LstTracker
            .newCustomEvent("homeutil")
            . control("")
            .property("prepared",prepared.toString())
            .send()
    Log.e("goHomePage", "prepared" + prepared)
    goHomePage(application)
}


fun goHomePage(context: Context) {
    Router.getInstance().route(context, "mmcryxd://m.home.example/homepage")
}
