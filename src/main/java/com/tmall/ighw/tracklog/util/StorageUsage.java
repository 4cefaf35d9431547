/*
 * Reports what fraction of device storage is in use by summing the data partition and, when it is
 * mounted, the external storage volume. getStorageUsage gathers four byte counts from the size
 * helpers and rounds the used-to-total ratio to two decimals. Each helper builds a fresh StatFs
 * for its path and multiplies the block size by a block count.
 */
package com.tmall.ighw.tracklog.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.math.BigDecimal;

public class StorageUsage {
    /**
     * Both external helpers return 0 unless this is true, so an unmounted volume drops out of both
     * the used bytes and the total bytes.
     */
    private static boolean externalMemoryAvailable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public static float getStorageUsage() {
        long availableInternal = getAvailableInternalMemorySize();
        long availableExternal = getAvailableExternalMemorySize();
        long totalInternal = getTotalInternalMemorySize();
        long totalExternal = getTotalExternalMemorySize();
        Log.d("StorageUsage", "getStorageUsage: available Internal:" + availableInternal / 1024 / 1024 +
                " total Internal:" + totalInternal / 1024 / 1024 +
                " available external:" + availableExternal / 1024 / 1024 +
                " total external:" + totalExternal / 1024 / 1024 );
        // The 1.0f factor makes the division float rather than long. For example, 64 GiB internal
        // with 16 GiB free and no external volume gives 48 / 64 = 0.75.
        BigDecimal b = new BigDecimal(1.0f * (totalInternal + totalExternal - (availableInternal + availableExternal)) / (totalInternal + totalExternal));
        // Half-up rounding to two places, so a ratio of 0.756 is returned as 0.76.
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 获取手机内部可用空间大小
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        // Available blocks are those free to applications, which can be fewer than the raw free
        // blocks on the file system.
        long availableBlocks = stat.getAvailableBlocksLong();
        return availableBlocks * blockSize;
    }

    /**
     * 获取手机内部总的存储空间
     */
    public static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return totalBlocks * blockSize;
    }

    /**
     * 获取手机外部可用空间大小
     */
    private static long getAvailableExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            return availableBlocks * blockSize;
        } else {
            return 0;
        }
    }

    /**
     * 获取手机外部总的存储空间
     */
    private static long getTotalExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            return totalBlocks * blockSize;
        } else {
            return 0;
        }
    }
}
