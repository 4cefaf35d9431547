package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import android.app.Application;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.tinyui.plugin.TinyUIWVPlugin;

/**
 * Registers TinyUI's JS-bridge plugin, so that web pages can open TinyUI pages through the
 * navigator that TinyUIJob hands to TinyUI.
 */
public class TinyUIPluginJob implements IJob {
    @Override
    public void start(Application application) {
        WVPluginManager.registerPlugin("TinyUI", TinyUIWVPlugin.class);
    }
}
