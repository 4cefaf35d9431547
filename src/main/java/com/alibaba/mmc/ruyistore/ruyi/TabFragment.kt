package com.alibaba.mmc.ruyistore.ruyi

import com.alibaba.mmc.ruyistore.ruyi.wv.WindvaneFragment
import com.alibaba.wireless.lst.common.activity.ReloadPageHandler

/**
 * One bottom tab's page: the tab's h5Url in the program's web view. Once the tab may refresh, its
 * page reloads after a sign-in or sign-out, at once when it is on screen, else when it is shown
 * again.
 */
class TabFragment : WindvaneFragment() {
    var loadUrl: String? = null
    private var canRefresh = false

    private val reloadPageHandler = object : ReloadPageHandler() {
        override fun onRefresh() {
            refresh()
        }

        override fun getPageName(): String? = loadUrl

        override fun isAbleToRefreshNow(): Boolean = canRefresh && isResumed && !isHidden
    }

    fun setCanRefresh(canRefresh: Boolean) {
        this.canRefresh = canRefresh
        if (canRefresh) {
            reloadPageHandler.tryToRefresh()
        }
    }

    override fun onDestroy() {
        reloadPageHandler.destroy()
        super.onDestroy()
    }
}
