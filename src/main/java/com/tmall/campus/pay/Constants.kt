/*
 * Holds the shared log tag, payment channel names and WeChat app identifiers read by the pay
 * bridge and the WeChat classes.
 */
package com.tmall.campus.pay

object Constants {

    /**
     * 日志标签
     */
    const val MODULE_TAG = "ryCashier"

    /**
     * 微信支付渠道
     */
    const val WECHAT = "wechat"

    /**
     * 支付宝渠道
     */
    const val ALIPAY = "alipay"

    /**
     * 微信APP ID
     */
    const val APP_ID = "YOUR_WECHAT_APP_ID"

    /**
     * 小程序原始ID
     */
    const val MINI_PROGRAM_APP_ID = "YOUR_MINI_PROGRAM_ID"

}
