// Stand-in for the Taobao downloader's file entry (com.taobao.downloader.request.Item).
package com.taobao.downloader.request;

public class Item {
    public String url;
    public long size;
    public String md5;
}
