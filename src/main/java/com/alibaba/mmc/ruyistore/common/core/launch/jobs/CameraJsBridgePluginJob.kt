/*
 * Registers WvCameraPlugin with WindVane under the name "WVCamera" so H5 pages can call the camera
 * through the bridge.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs

import android.app.Application
import android.taobao.windvane.jsbridge.WVPluginManager

import com.alibaba.wireless.lst.initengine.job.IJob

/**
 * H5调用相机插件初始化Job
 */
class CameraJsBridgePluginJob : IJob {
    override fun start(application: Application) {
        WVPluginManager.registerPlugin("WVCamera", WvCameraPlugin::class.java)
    }
}
