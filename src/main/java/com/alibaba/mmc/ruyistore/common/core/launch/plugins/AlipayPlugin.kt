/*
 * Handles WindVane calls for the plugin named "alipayCmand". Its execute returns true for the
 * "command" action and for any other action, without reading params or calling the callback.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.plugins

import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext

/**
 * 支付宝插件
 */
open class AlipayPlugin : WVApiPlugin() {
    companion object {
        const val TAG = "AlipayPlugin"

        const val PLUGIN_NAME = "alipayCmand"

        /**
         * action: 支付宝命令
         */
        private const val ACTION_ALIPAY_CMD = "command"
    }

    override fun execute(action: String, params: String, callback: WVCallBackContext): Boolean {
        when (action) {
            ACTION_ALIPAY_CMD -> {
                return true
            }
        }

        return true
    }
}
