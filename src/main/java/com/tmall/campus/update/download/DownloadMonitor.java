/*
 * Writes each download outcome to TLog under the update tag, at info level for success and error
 * level for failure.
 */
package com.tmall.campus.update.download;

import com.taobao.downloader.adpater.Monitor;
import com.taobao.tao.log.TLog;

/**
 * Logs each file's download result.
 */
public class DownloadMonitor implements Monitor {

    @Override
    public void monitorSuccess(String module, String point, String arg) {
        TLog.logi("update", module, point + " success: " + arg);
    }

    @Override
    public void monitorFail(String module, String point, String arg, String errorCode, String errorMsg) {
        // Failure lines add the error code and message after the argument, separated by spaces.
        TLog.loge("update", module, point + " failed: " + arg + " " + errorCode + " " + errorMsg);
    }
}
