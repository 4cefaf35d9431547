/*
 * Runnable that registers the app with WeChat by calling WechatManager.regToWx when run.
 */
package com.tmall.campus.pay.wxapi

class WechatInitTask : Runnable {
    override fun run() {
        WechatManager.regToWx()
    }
}
