/*
 * Supplies the bottom-tab list for each store role, and falls back to three built-in tabs when a
 * role is given no configured tabs. Each subclass overrides the base tabs property with a mutable
 * var and fills it during init, so reading tabs through a RoleTab reference returns the filled
 * list. Default links point to production hosts only when Env reports the release environment, and
 * to pre-release hosts otherwise.
 */
package com.alibaba.mmc.ruyistore.ruyi.config

import com.alibaba.mmc.ruyistore.R
import com.alibaba.mmc.ruyistore.ruyi.util.resToUri
import com.alibaba.wireless.lst.common.utils.AppInfo
import com.alibaba.wireless.lst.common.utils.Env

/**
 * Description:角色Tab的定义。如果未传入Tab的配置信息或配置为空，则使用默认值。
 */
sealed class RoleTab(open val tabs: List<TabModel>?) {
    /**
     * Being a data class, it bases equals, hashCode and copy on the tabs list, and copy reruns
     * init, so copying with an empty list yields the defaults again. A non-empty list is kept
     * unchanged, with no defaults merged in.
     */
    data class Vendor(override var tabs: MutableList<TabModel>?) : RoleTab(tabs) {
        init {
            if (tabs.isNullOrEmpty()) {
                // The first tab's label comes from a string resource through
                // AppInfo.application(), so the application must be available when this object is
                // built; the other two labels are fixed Chinese text.
                tabs = mutableListOf(
                    TabModel(
                        "Home_Vendor",
                        AppInfo.application().getString(R.string.home_page),
                        resToUri(R.drawable.channel_normal),
                        resToUri(R.drawable.channel_highlight),
                        h5Url = if (Env.getEnv() == Env.releaseEnv) "https://web.shop.example/app/mall/m-webview/channels/channel-home?__shownav__=false" else "https://web.pre.shop.example/app/mall/m-webview/channels/channel-home?__shownav__=false"
                    ),
                    TabModel(
                        "Purchase_Vendor",
                        "采购",
                        resToUri(R.drawable.purchase_normal),
                        resToUri(R.drawable.purchase_highlight),
                        h5Url = if (Env.getEnv() == Env.releaseEnv) "https://web.shop.example/app/mall/m-webview/channels/channel-purchase?__shownav__=false" else "https://web.pre.shop.example/app/mall/m-webview/channels/channel-purchase?__shownav__=false"
                    ),
                    TabModel(
                        "Mine_Vendor",
                        "我的",
                        resToUri(R.drawable.channel_mine_normal),
                        resToUri(R.drawable.channel_mine_highlight),
                        h5Url = if (Env.getEnv() == Env.releaseEnv) "https://web.shop.example/app/mall/m-webview/channels/channel-mine?__shownav__=false" else "https://web.pre.shop.example/app/mall/m-webview/channels/channel-mine?__shownav__=false"
                    )
                )
            }
        }
    }


    /**
     * A plain class, unlike Vendor, so two instances holding equal tabs are still not equal; the
     * same null-or-empty fallback applies, with its own three tags and icons.
     */
    class Commercial(override var tabs: MutableList<TabModel>?) : RoleTab(tabs) {
        init {
            if (tabs.isNullOrEmpty()) {
                // Only the home link hides the native navigation bar through its query parameter;
                // the manage and mine links carry none.
                tabs = mutableListOf(
                    TabModel(
                        "Home_Commercial",
                        AppInfo.application().getString(R.string.home_page),
                        resToUri(R.drawable.home_normal),
                        resToUri(R.drawable.home_highlight),
                        h5Url = if (Env.getEnv() == Env.releaseEnv) "https://store.example/pos-business-mobile/home.html?__shownav__=false" else "https://pre-store.example/pos-business-mobile/home.html?__shownav__=false"
                    ),
                    TabModel(
                        "Manager_Commercial",
                        "管理",
                        resToUri(R.drawable.manager_normal),
                        resToUri(R.drawable.manager_highlight),
                        h5Url = if (Env.getEnv() == Env.releaseEnv) "https://m.pos.example/pos-mobile/manage.html" else "https://pre-m.pos.example/pos-mobile/manage.html"
                    ),
                    TabModel(
                        "Mine_Commercial",
                        "我的",
                        resToUri(R.drawable.mine_normal),
                        resToUri(R.drawable.mine_highlight),
                        h5Url = if (Env.getEnv() == Env.releaseEnv) "https://m.pos.example/pos-mobile/mine.html" else "https://pre-m.pos.example/pos-mobile/mine.html"
                    )
                )
            }
        }
    }

}
