/*
 * Holds the app's auth key and Alipay app ID as compile-time string constants.
 */
package com.alibaba.mmc.ruyistore.ruyi

object AppConfig {
    const val U4_AUTH_KEY = "YOUR_U4_AUTH_KEY"
    const val ALIPAY_APP_ID = "YOUR_ALIPAY_APP_ID"
}
