/*
 * Startup job that installs a WindVane JS bridge monitor and turns on the monitor switch. The
 * handler that does this is passed to ifEmpty on the online-switch check for
 * CLOSE_LST_WVJSMONITOR, and the chain ends with commit.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import android.app.Application;
import android.taobao.windvane.monitor.WVMonitorService;

import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.onlineswitch.Handler;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.wc.LstWVJsMonitor;
import com.alibaba.wireless.lst.wc.WvMonitorSwitch;

/**
 * 日志功能，可通过在线开关 CLOSE_LST_WVJSMONITOR 关闭
 */
public class WVJSMonitorJob implements IJob{
    @Override
    public void start(Application context) {
        OnlineSwitch.check("CLOSE_LST_WVJSMONITOR")
                .ifEmpty(new Handler() {
                    @Override
                    public Object handle() {
                        WVMonitorService.registerJsBridgeMonitor(new LstWVJsMonitor());
                        WvMonitorSwitch.provide().setEnable(true);
                        // The handler's return value is not used for anything here, so it returns
                        // null.
                        return null;
                    }
                })
                .commit();
    }
}
