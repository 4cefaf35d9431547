// Stand-in for the Taobao downloader's request (com.taobao.downloader.request.DownloadRequest):
// the files to fetch and where to store them.
package com.taobao.downloader.request;

import java.util.List;

public class DownloadRequest {
    public List<Item> downloadList;
    public Param downloadParam;
}
