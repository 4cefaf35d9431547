/*
 * Each level method forwards the tag and message unchanged to the matching TLogWrapper call,
 * adding the fixed module name so all of the library's lines share one module.
 */
package com.milavan.btlibrary.util;

/**
 * 打印库日志，经 TLogWrapper 写入 TLog，模块名 "BtLibrary"。
 */
public class PrintLog {
    private static final String MODULE = "BtLibrary";

    public static void v(String tag, String msg) {
        TLogWrapper.logv(MODULE, tag, msg);
    }

    public static void d(String tag, String msg) {
        TLogWrapper.logd(MODULE, tag, msg);
    }

    public static void i(String tag, String msg) {
        TLogWrapper.logi(MODULE, tag, msg);
    }

    public static void w(String tag, String msg) {
        TLogWrapper.logw(MODULE, tag, msg);
    }

    public static void e(String tag, String msg) {
        TLogWrapper.loge(MODULE, tag, msg);
    }
}
