/*
 * Turns on crash reporting for the app. It builds the app's identity from the global app config
 * and its version and channel, and sets the reporter to also capture system, radio and event logs,
 * main-thread ANRs and all thread stacks.
 */
package com.alibaba.wireless.lst.platform.monitor;

import android.content.Context;

import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.alibaba.wireless.lst.platform.core.utils.ContextUtil;

public class CrashMonitor {

    public static void init() {
        // Taken from the global service proxy, so that proxy must be set up before init runs.
        Context ctx = ServiceProxyFactory.getProxy()
                .getApplicationContext();
        String appKey = AliAppConfig.get().getAppKey();
        // For an app key of "12345" this gives "12345@android".
        String appId = String.format("%s@android", appKey);

        String version = ContextUtil.getVersionName(ctx);
        String channel = AliAppConfig.get().getTTID(ctx);
        // Debug logging in the reporter follows the app's own debug state.
        boolean isDebug = ContextUtil.isDebug(ctx);
        ReporterConfigure configure = new ReporterConfigure();
        configure.setEnableDebug(isDebug);		// 是否开启调试日志
        configure.setEnableDumpSysLog(true); // 是否收集系统日志
        configure.setEnableDumpRadioLog(true); // 是否收集Radio日志
        configure.setEnableDumpEventsLog(true); // 是否收集events日志
        configure.setEnableCatchANRException(true); // 是否收集ANR Exception
        configure.setEnableANRMainThreadOnly(true); // 是否只收集MainThread的ANR
        configure.setEnableDumpAllThread(true); // 是否收集所有线程
        configure.enableDeduplication = true; //去掉重复的堆栈

        MotuCrashReporter.getInstance().enable(ctx, appId, appKey, version, channel, null, configure);
    }
}
