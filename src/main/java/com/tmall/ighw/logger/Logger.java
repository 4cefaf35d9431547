/*
 * Writes log lines for the ighw modules: d, i and e go through write, which formats each line and
 * sends it to logcat, to TLog or to both, depending on the flags of the LoggerConfig given to
 * init. Until init runs, the default config is in force.
 */
package com.tmall.ighw.logger;

import android.content.Context;
import android.util.Log;

import com.taobao.tao.log.TLog;

/**
 * The ighw modules' log: each line is tagged with the app's biz type and goes where the
 * LoggerConfig given to init says.
 */
public class Logger {

    public interface IAppInfo {
        String getBizType();

        String getTtid();
    }

    /**
     * The default LoggerConfig has only FLAG_LOGCAT set, so before init lines go to logcat only
     * and debug lines are dropped.
     */
    private static volatile LoggerConfig sConfig = new LoggerConfig();
    private static volatile IAppInfo sAppInfo;

    public static void init(Context context, LoggerConfig config, IAppInfo appInfo) {
        sConfig = config != null ? config : new LoggerConfig();
        sAppInfo = appInfo;
    }

    public static void d(String module, String tag, String msg) {
        // Debug lines are dropped unless FLAG_DEBUG is set, whatever the other flags are.
        if (sConfig.has(LoggerConfig.FLAG_DEBUG)) {
            write(Log.DEBUG, module, tag, msg);
        }
    }

    public static void i(String module, String tag, String msg) {
        write(Log.INFO, module, tag, msg);
    }

    public static void e(String module, String tag, String msg) {
        write(Log.ERROR, module, tag, msg);
    }

    private static void write(int priority, String module, String tag, String msg) {
        IAppInfo appInfo = sAppInfo;
        // For example, biz type "shop", tag "Search" and message "start" give "[shop][Search]
        // start"; before init the brackets stay empty.
        String line = "[" + (appInfo == null ? "" : appInfo.getBizType()) + "][" + tag + "] " + msg;
        LoggerConfig config = sConfig;
        if (config.has(LoggerConfig.FLAG_LOGCAT)) {
            Log.println(priority, module, line);
        }
        if (config.has(LoggerConfig.FLAG_REMOTE)) {
            // Error and info keep their level in TLog; every other priority is written as debug.
            if (priority == Log.ERROR) {
                TLog.loge(module, tag, line);
            } else if (priority == Log.INFO) {
                TLog.logi(module, tag, line);
            } else {
                TLog.logd(module, tag, line);
            }
        }
    }
}
