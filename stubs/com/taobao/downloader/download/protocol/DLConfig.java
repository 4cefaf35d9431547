// Stand-in for the Taobao downloader's connection settings
// (com.taobao.downloader.download.protocol.DLConfig).
package com.taobao.downloader.download.protocol;

public class DLConfig {
    public static final boolean REDIRECTABLE = true;
    private final int connectTimeout = 15000;
    private final int readTimeout = 15000;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }
}
