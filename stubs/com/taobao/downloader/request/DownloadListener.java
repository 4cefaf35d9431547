// Stand-in for the Taobao downloader's callbacks (com.taobao.downloader.request.DownloadListener).
package com.taobao.downloader.request;

public interface DownloadListener {
    void onDownloadProgress(int percent);

    void onDownloadError(String url, int errorCode, String msg);

    void onDownloadFinish(String url, String path);

    void onFinish(boolean isAllSucceed);

    void onNetworkLimit(int type, Param param, NetworkLimitCallback networkListener);

    void onDownloadStateChange(String url, boolean succeed);

    interface NetworkLimitCallback {
    }
}
