package com.alibaba.mmc.ruyistore.common.core.launch.jobs

import android.app.Application
import android.taobao.windvane.jsbridge.WVPluginManager

import com.alibaba.wireless.lst.initengine.job.IJob

/**
 * H5调用扫码插件初始化Job: pages reach ScanCodePlugin by its class name without "Plugin", as
 * WindVaneInitJob names the container's plugins.
 */
class ScanCodeJsBridgePluginJob : IJob {
    override fun start(application: Application) {
        WVPluginManager.registerPlugin("ScanCode", ScanCodePlugin::class.java)
    }
}
