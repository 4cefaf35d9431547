/*
 * Holds two fixed links: a privacy-policy page and a payment deep link ending in an empty query=
 * parameter.
 */
package com.alibaba.mmc.ruyistore.ruyi

object URL {
    const val APP_PROTOCOL_URL =
        "https://terms.alicdn.com/legal-agreement/terms/privacy_policy_full/20231219162424525/20231219162424525.html"
    const val WX_PAY_MINI_APP =
        "weixin://dl/business/?appid=WECHAT_APP_ID_PLACEHOLDER&path=pages/AppPay/index&query="
}
