// Stand-in for the Taobao downloader's thread adapter
// (com.taobao.downloader.adpater.ThreadExecutor): the app's executor that runs the downloads.
package com.taobao.downloader.adpater;

public interface ThreadExecutor {
    void execute(Runnable runnable, boolean blockAble);

    void postDelayed(Runnable runnable, long delayMillis);
}
