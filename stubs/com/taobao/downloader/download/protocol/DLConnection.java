// Stand-in for the Taobao downloader's pluggable connection
// (com.taobao.downloader.download.protocol.DLConnection): the app gives the class, the downloader
// makes one per file.
package com.taobao.downloader.download.protocol;

import java.io.IOException;
import java.net.URL;

public interface DLConnection {
    void openConnection(URL url, DLConfig config) throws IOException;

    void addRequestProperty(String field, String newValue);

    void connect() throws IOException;

    int getStatusCode() throws Exception;

    String getHeaderField(String name);

    DLInputStream getInputStream() throws IOException;

    long getDownloadLength();

    String getErrorMsg();

    void disConnect();
}
