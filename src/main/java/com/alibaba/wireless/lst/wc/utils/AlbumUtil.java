/*
 * Creates a fresh image file in the device's public Pictures directory, creating the directory
 * first if needed.
 */
package com.alibaba.wireless.lst.wc.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlbumUtil {
    /** A new, empty file in the shared Pictures album, named after the current time. */
    public static File createImageFile() throws IOException {
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!album.exists() && !album.mkdirs()) {
            throw new IOException("cannot create " + album);
        }
        // Using the time down to the millisecond keeps names apart. If the name already exists,
        // createNewFile returns false and an IOException is thrown rather than reusing the file.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        File file = new File(album, name);
        if (!file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        return file;
    }
}
