/*
 * Holds fixed web page addresses for each role's tabs: the first group serves the vendor role, the
 * second the store role. Each page comes as a pair, a production URL and a PRE_-prefixed URL on a
 * separate pre-release host with the same path. The vendor pages and the store home page set
 * __shownav__=false in their query; the store mine and manage pages carry no query at all.
 */
package com.alibaba.mmc.ruyistore.ruyi

object TabModelUrl {
    /**
     * 供应商
     */
    /*首页*/
    const val VENDOR_HOME_PAGE =
        "https://web.m.taobao.com/app/tmall-xiaoyuan/ruyi-m-webview/channels/channel-home?__shownav__=false"
    /**
     * Same path and query as VENDOR_HOME_PAGE; only the host differs.
     */
    const val PRE_VENDOR_HOME_PAGE =
        "https://web.wapa.taobao.com/app/tmall-xiaoyuan/ruyi-m-webview/channels/channel-home?__shownav__=false"

    /*我*/
    const val VENDOR_MINE_PAGE =
        "https://web.m.taobao.com/app/tmall-xiaoyuan/ruyi-m-webview/channels/channel-mine?__shownav__=false"
    const val PRE_VENDOR_MINE_PAGE =
        "https://web.wapa.taobao.com/app/tmall-xiaoyuan/ruyi-m-webview/channels/channel-mine?__shownav__=false"

    /*采购*/
    const val VENDOR_PURCHASE_PAGE =
        "https://web.m.taobao.com/app/tmall-xiaoyuan/ruyi-m-webview/channels/channel-purchase?__shownav__=false"
    const val PRE_VENDOR_PURCHASE_PAGE =
        "https://web.wapa.taobao.com/app/tmall-xiaoyuan/ruyi-m-webview/channels/channel-purchase?__shownav__=false"



    /*
    * 商家
    * */
    /*首页*/
    const val COMMER_HOME_PAGE =
        "https://lstm.1688.com/mmc-pos-business-mobile/home.html?__shownav__=false"
    const val PRE_COMMER_HOME_PAGE =
        "https://pre-lstm.1688.com/mmc-pos-business-mobile/home.html?__shownav__=false"

    /*我的*/
    const val COMMER_MINE_PAGE =
        "https://m.8.1688.com/pos-mobile/mine.html"
    const val PRE_COMMER_MINE_PAGE =
        "https://pre-m-8.1688.com/pos-mobile/mine.html"

    /*管理*/
    const val COMMER_MANA_PAGE =
        "https://m.8.1688.com/pos-mobile/manage.html"
    const val PRE_COMMER_MANA_PAGE =
        "https://pre-m-8.1688.com/pos-mobile/manage.html"




}
