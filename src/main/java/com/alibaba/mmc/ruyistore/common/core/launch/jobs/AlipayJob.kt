/*
 * Registers the AlipayPlugin class with WindVane under the JS bridge name "alipayCmand" when this
 * init job starts.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs

import android.app.Application
import android.taobao.windvane.jsbridge.WVPluginManager

import com.alibaba.mmc.ruyistore.common.core.launch.plugins.AlipayPlugin
import com.alibaba.wireless.lst.initengine.job.IJob

class AlipayJob : IJob {

    override fun start(application: Application) {
        WVPluginManager.registerPlugin("alipayCmand", AlipayPlugin::class.java);
    }

}
