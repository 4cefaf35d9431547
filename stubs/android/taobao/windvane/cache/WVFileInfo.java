// Stand-in for WindVane's WVFileInfo: the name, type and expiry of a file in WindVane's cache.
package android.taobao.windvane.cache;

public class WVFileInfo {
    public String fileName;
    public String mimeType;
    public long expireTime;
}
