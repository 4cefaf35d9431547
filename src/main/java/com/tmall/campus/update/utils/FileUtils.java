/*
 * Small file helpers for an update package: a null-safe existence check and delete, a streamed MD5
 * of a file's contents, and a check that external storage is mounted.
 */
package com.tmall.campus.update.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * File checks for the downloaded update package.
 */
public class FileUtils {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Lowercase hex MD5 of the file, or null when it can't be read.
     */
    public static String getFileMD5(String path) {
        // The file is read in 8 KB chunks, so large packages are never held in memory at once; any
        // failure, such as a missing file or unreadable bytes, falls to the catch and yields null.
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            // BigInteger drops leading zeros, so %032x pads back to the full 32 hex digits; a
            // digest starting with byte 0x0a would otherwise give 31 characters. Signum 1 keeps
            // the value positive.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }

    public static boolean isSdcardExit() {
        // Only the fully mounted state counts; a read-only mount gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
