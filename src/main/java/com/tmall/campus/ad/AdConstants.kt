/*
 * Holds the fixed identifiers for the splash advertisement: the adSwitch app IDs, the test and
 * production splash block IDs, and the UBIX app ID with its online and pre-release splash blocks.
 */
package com.tmall.campus.ad

object AdConstants {
    /**
     * 开屏广告开关adSwitch接口appId
     */
    const val ADVERTISEMENT_APPID = "YOUR_ADVERTISEMENT_APPID"
    /**
     * Test counterpart of ADVERTISEMENT_APPID.
     */
    const val ADVERTISEMENT_APPID_TEST = "YOUR_ADVERTISEMENT_APPID_TEST"
    /**
     * 测试广告位
     */
    const val SPLASH_BLOCK_ID_TEST = "104835"
    /**
     * 正式广告位ID
     */
    const val SPLASH_BLOCK_ID = "107192"
    const val UBIX_APP_ID = "YOUR_UBIX_APP_ID"
    /**
     * 线上UBIX的广告块
     */
    const val ONLINE_UBIX_SPLASH_ID = "15001228"
    /**
     * 预发UBIX的广告块
     */
    const val PRE_UBIX_SPLASH_ID = "15001185"
}
