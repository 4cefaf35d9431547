// Stand-in for the Taobao downloader's body stream
// (com.taobao.downloader.download.protocol.DLInputStream).
package com.taobao.downloader.download.protocol;

public interface DLInputStream {
    int read(byte[] bytes) throws Exception;

    void close() throws Exception;
}
