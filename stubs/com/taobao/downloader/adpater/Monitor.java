// Stand-in for the Taobao downloader's monitor adapter (com.taobao.downloader.adpater.Monitor):
// told of each file's download result.
package com.taobao.downloader.adpater;

public interface Monitor {
    void monitorSuccess(String module, String point, String arg);

    void monitorFail(String module, String point, String arg, String errorCode, String errorMsg);
}
