// Stand-in for WindVane's WVCacheManager: WindVane's file cache, two folders (images and other
// files) under the application's cache directory.
package android.taobao.windvane.cache;

import android.taobao.windvane.config.GlobalConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WVCacheManager {
    private static final WVCacheManager INSTANCE = new WVCacheManager();

    public static WVCacheManager getInstance() {
        return INSTANCE;
    }

    public String getCacheDir(boolean image) {
        File dir = new File(GlobalConfig.context.getCacheDir(), image ? "wvimage" : "wvcache");
        dir.mkdirs();
        return dir.getPath();
    }

    /** Writes an image file (mimeType image/*) or another file under its name. */
    public boolean writeToFile(WVFileInfo info, byte[] data) {
        boolean image = info.mimeType != null && info.mimeType.startsWith("image");
        File file = new File(getCacheDir(image), info.fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
