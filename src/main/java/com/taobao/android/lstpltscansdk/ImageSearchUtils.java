package com.taobao.android.lstpltscansdk;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Puts the picture to recognise into a local JPEG file, which the uploader sends. */
public class ImageSearchUtils {
    private static final int QUALITY = 85;

    public static class LocalImage {
        public String path;
    }

    /** Throws when the file can't be written, so the caller's task fails (RunnableEx.onError). */
    public static LocalImage getLocalImage(Context context, Bitmap bitmap) {
        File dir = new File(context.getCacheDir(), "pltscan");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + dir);
        }
        File file = new File(dir, "scan_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
        LocalImage image = new LocalImage();
        image.path = file.getAbsolutePath();
        return image;
    }
}
