package com.alibaba.wireless.lst.wc.utils;

import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import rx.Observable;

public class DownloadUtil {
    /**
     * Decodes a base64 data URL ("data:image/png;base64,...") into the file at path; emits the
     * path, or fails on a URL that is not base64 data.
     */
    public static Observable<String> downloadBase64(final String url, final String path) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws IOException {
                int comma = url == null ? -1 : url.indexOf(',');
                if (comma < 0 || !url.substring(0, comma).endsWith(";base64")) {
                    throw new IOException("not a base64 data url");
                }
                byte[] data = Base64.decode(url.substring(comma + 1), Base64.DEFAULT);
                try (FileOutputStream out = new FileOutputStream(path)) {
                    out.write(data);
                }
                return path;
            }
        });
    }
}
