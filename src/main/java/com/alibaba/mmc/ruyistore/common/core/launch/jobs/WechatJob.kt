package com.alibaba.mmc.ruyistore.common.core.launch.jobs

import android.app.Application

import com.alibaba.wireless.lst.initengine.job.IJob
import com.tmall.campus.pay.wxapi.WechatInitTask

/**
 * Registers the app with WeChat at start-up (WechatInitTask), so WeChat share and pay can reach it.
 */
class WechatJob : IJob {

    override fun start(application: Application) {
        WechatInitTask().run()
    }

}
