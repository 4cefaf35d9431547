// Stand-in for the Taobao downloader's request settings (com.taobao.downloader.request.Param).
package com.taobao.downloader.request;

public class Param {
    public String fileStorePath;
    public int downloadStrategy;
    public boolean notificationUI = true;
}
