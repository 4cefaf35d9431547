/*
 * Exposes a WindVane JS bridge plugin whose "pay" action turns the page's order into a cashier
 * route and opens it for a result. The callback context from execute is kept in a field, and
 * onActivityResult later answers that context with the chosen pay channel or a cancel error. So
 * execute must run before the cashier returns, and a newer call replaces the context an earlier
 * one would have been answered on.
 */
package com.tmall.campus.pay

import android.content.Intent
import android.net.Uri
import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.lst.common.router.Nav
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil
import com.taobao.tao.log.TLog

/**
 *  description: 支付WVJSBridge接口
 *  */
class PayJsBridge : BaseWvPlugin<WVApiPlugin>() {

    private val TAG = "PayJsBridge"

    /**
     * Overwritten on each execute call, so only the latest caller is answered when the cashier
     * returns.
     */
    private var mWvCallBackContext: WVCallBackContext? = null

    private val REQUEST_CODE_CASHIER = 1

    companion object {
        const val PLUGIN_NAME = Constants.MODULE_TAG

        private const val ACTION_PAY = "pay"

        private const val PAY_CHANNEL = "payChannel"
    }

    override fun execute(action: String, param: String, wvCallBackContext: WVCallBackContext): Boolean {
        mWvCallBackContext = wvCallBackContext
        TLog.logi(Constants.MODULE_TAG, TAG, "execute action:$action $param")
        if (action == ACTION_PAY) {
            val host = getHost(wvCallBackContext)
            val jsonObject = JSONObject.parseObject(param)
            val order = java.lang.String.format(
                "%s://%s/pay?order=%s",
                "mmcryxd",
                PLUGIN_NAME, jsonObject.getString("order")
            )
            Nav.from(host).to(Uri.parse(order), REQUEST_CODE_CASHIER)
        } else {
            wvCallBackContext.error("the method: $action is not supported!")
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Null when data is null or lacks the extra, which leads to the cancel error below.
        val payChannel = data?.getStringExtra(PAY_CHANNEL)
        TLog.logi(Constants.MODULE_TAG, TAG, "onActivityResult payChannel:$payChannel")
        if (requestCode == REQUEST_CODE_CASHIER) {
            payChannel?.let {
                val result = JSONObject()
                result[PAY_CHANNEL] = payChannel
                WindvaneUtil.success(mWvCallBackContext, result)
            } ?: WindvaneUtil.error(mWvCallBackContext, "cancel payment")
        }

    }
}
