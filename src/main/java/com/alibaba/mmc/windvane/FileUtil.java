/*
 * File helpers for size lookup and human-readable formatting, an app cache directory that prefers
 * external storage, timestamped temporary JPEG files inside that directory, bitmap dimension
 * probing and reading asset text. getTempImage builds on getCacheFile, which builds on
 * getCacheDir. readAssets and getTempImage take their context from AppInfo.application().
 */
package com.alibaba.mmc.windvane;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.wireless.lst.common.utils.AppInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

public class FileUtil {
    private final static String APP_PATH = "1688";
    private final static String CACHEDIR_NAME = "cache";


    /**
     * Returns 0 rather than failing for an empty path, a missing path or a directory, so callers
     * cannot tell these cases apart from an empty file.
     */
    public static long getFileByteSize(String filePath) {
        if(TextUtils.isEmpty(filePath)) return 0;
        File file = new File(filePath);
        if(!file.exists()) return 0;
        if(!file.isFile()) return 0;
        return file.length();
    }

    public static String getFileSizeFormat(String filePath) {
        if(TextUtils.isEmpty(filePath)) return "";
        return formatSize(getFileByteSize(filePath));
    }

    /**
     * Picks the largest unit that keeps the value below 1024 and prints two decimals, e.g. 1536
     * gives 1536/1024 = 1.5, printed "1.50KB". Byte counts print as whole numbers, and zero or a
     * negative size gives "0B".
     */
    private static String formatSize(long size) {
        DecimalFormat dec = new DecimalFormat("#.00");
        if (size <= 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return dec.format(((double) size) / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return dec.format(((double) size) / (1024 * 1024)) + "MB";
        } else {
            return dec.format(((double) size) / (1024 * 1024 * 1024)) + "GB";
        }
    }

    public static File getCacheFile(String fileName, Context context) {
        File dir = new File(getCacheDir(context));
        if(!dir.exists()) {
            dir.mkdirs();
        }
        File cacheFile = new File(dir, fileName);
        return cacheFile;
    }

    public static String getCacheDir(Context context) {
        // Uses <external root>/1688/cache while external storage is mounted, otherwise <parent of
        // the app's internal cache dir>/1688/cache. The directory is created if absent.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + APP_PATH;
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            path = context.getCacheDir().getParent() + "/" + APP_PATH;
        File dir = new File(path, CACHEDIR_NAME);
        if(!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static BitmapFactory.Options getBitmapDims(String fileName) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixel memory is allocated; the caller reads outWidth
        // and outHeight from the returned options.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);
        return options;
    }

    /**
     * 获得临时保存的Image文件地址
     * @return
     */
    public static File getTempImage() {
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }

        // Names the file after the current millisecond. A file already there with that name is
        // deleted and recreated empty, and creation errors are only printed, so the File is
        // returned even if it was not created.
        String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        File file = FileUtil.getCacheFile(fileName, AppInfo.application());
        try {
            if(file.exists()) {
                file.delete();
            }
            file.createNewFile();
        }catch(Exception e) {
            e.printStackTrace();
        }

        return file;

    }

    public static String readAssets(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        if(TextUtils.isEmpty(fileName)) {
            return stringBuilder.toString();
        }
        try {
            InputStream in = AppInfo.application().getAssets().open(fileName);
            InputStreamReader inputStreamReader = null;
            inputStreamReader = new InputStreamReader(in);
            BufferedReader reader = new BufferedReader(inputStreamReader, 1024);
            String line;
            // Lines are joined without their line breaks, so an asset holding "a\nb" yields "ab".
            // An empty name returns "", and an IOException returns whatever was appended before
            // it.
            while((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            reader.close();
        }catch(IOException e) {
            e.printStackTrace();
        }

        return stringBuilder.toString();
    }
}
