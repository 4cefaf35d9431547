// Stand-in for the Taobao downloader's global settings (com.taobao.downloader.Configuration),
// which the app fills in before the first download.
package com.taobao.downloader;

import android.content.Context;

import com.taobao.downloader.adpater.Monitor;
import com.taobao.downloader.adpater.ThreadExecutor;
import com.taobao.downloader.download.protocol.DLConnection;

public class Configuration {
    public static Context sContext;
    public static ThreadExecutor threadExecutor;
    public static Monitor monitor;
    public static Class<? extends DLConnection> dlConnectionClazz;
}
