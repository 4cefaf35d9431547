/*
 * Static wrappers around TLog's log levels, each passing tag, keyword and message straight
 * through. Any Exception thrown by the TLog call is caught and its stack trace printed, so it does
 * not reach the caller; Errors are not caught.
 */
package com.milavan.btlibrary.util;

import com.taobao.tao.log.TLog;

/**
 * TLog统一包装类
 */
public class TLogWrapper {

    public static void logv(String tag, String keyWord, String msg) {
        try {
            TLog.logv(tag, keyWord, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logd(String tag, String keyWord, String msg) {
        try {
            TLog.logd(tag, keyWord, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logi(String tag, String keyWord, String msg) {
        try {
            TLog.logi(tag, keyWord, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logw(String tag, String keyWord, String msg) {
        try {
            TLog.logw(tag, keyWord, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loge(String tag, String keyWord, String msg) {
        try {
            TLog.loge(tag, keyWord, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Throwable is handed on to TLog; the catch variable is named e1 because the parameter
     * already uses e.
     */
    public static void loge(String tag, String keyWord, String msg, Throwable e) {
        try {
            TLog.loge(tag, keyWord, msg, e);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

}
