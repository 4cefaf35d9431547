/*
 * Static helpers for files, streams, hashing and zip archives. read and closeQuiet are the shared
 * building blocks under readData and the digest helpers. checkUnZip reuses digest to compare each
 * archive entry with the file unZip writes under the same output directory, so it needs the same
 * target path and a fresh stream over the same archive.
 */
package com.tmall.ighw.common.utility;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class IOUtils {

    /**
     * 创建文件
     */
    public static boolean createFile(File file) throws IOException {
        if (file.exists()) {
            return true;
        }

        // Missing parent directories are created first; if that fails, no file is attempted and
        // false is returned. An existing path, even a directory, returns true.
        if (!file.getParentFile().exists()) {
            boolean mRet = file.getParentFile().mkdirs();
            if (!mRet) {
                return false;
            }
        }
        return file.createNewFile();
    }

    public static boolean pathExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
    public static double toUnit(double value,@Nullable String unit){
        // Zero returns at once. Otherwise the value is divided by 1024 per step up a fixed ladder:
        // B, KB, MB, GB, or b, Kb, Mb, Gb when unit contains a lowercase b, after multiplying by
        // 8. A unit on the ladder makes it step until that unit is reached, so 1048576 with "MB"
        // goes B, KB, MB and yields 1. Any other unit, null included, steps only while the value
        // exceeds 1024, so 2048 with null yields 2. Only the number is returned.
        if(value==0) return value;
        boolean isBit = unit!=null&&unit.contains("b");
        List<String> units = isBit?Arrays.asList("b","Kb","Mb","Gb"):Arrays.asList("B","KB","MB","GB");
        String currentUnit = units.get(0);
        if(isBit)value=value*8;
        boolean needParse=units.contains(unit);
        for (int i=1;i<units.size();i++){
            if((value>1024||needParse)&&!TextUtils.equals(unit,currentUnit)){
                currentUnit=units.get(i);
                value/=1024;
            }else{
                break;
            }
        }
        return value;
    }
    /**
     * 计算给定字符串的hash 入MD5加密
     */
    public static String digest(String data, String algorithm) throws IOException {
        ByteArrayInputStream inputStream = null;
        try {
            // getBytes uses the platform default charset, so for non-ASCII text the hash depends
            // on it.
            inputStream = new ByteArrayInputStream(data.getBytes());
            return digest(inputStream, algorithm);
        } finally {
            IOUtils.closeQuiet(inputStream);
        }
    }

    /**
     * 计算给定inputstream的hash 入MD5加密
     */
    public static String digest(InputStream data, String algorithm) throws IOException {
        try {
            // An unknown algorithm name arrives as a GeneralSecurityException and is rethrown
            // unchecked; read errors stay IOException.
            MessageDigest digester = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[1024];
            int readCount = data.read(buffer, 0, buffer.length);
            // Reads to end of stream in 1024-byte chunks without closing the stream, which stays
            // with the caller.
            while (readCount > -1) {
                digester.update(buffer, 0, readCount);
                readCount = data.read(buffer, 0, buffer.length);
            }
            return bytesToHexString(digester.digest());
        } catch (GeneralSecurityException gse) {
            throw new IllegalStateException("Security exception", gse);
        }
    }

    /**
     * 将一个byte数组转为一个十六进制的字符串
     *
     * @param bytes 待转换的byte数组
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder result = new StringBuilder(128);
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        String sTemp;
        for (byte aByte : bytes) {
            // Masking with 0xFF turns negative bytes positive, and single digits get a leading
            // zero, so each byte gives two lowercase hex characters: 0x0A gives "0a" and -1 gives
            // "ff". Null or empty input yields null.
            sTemp = Integer.toHexString(0xFF & aByte);
            if (sTemp.length() < 2) {
                result.append(0);
            }
            result.append(sTemp);
        }

        return result.toString();
    }

    /**
     * 十六进制字符串 转字节数组
     */
    public static byte[] hexStr2Bytes(String hexStr) {
        byte[] retData = null;
        if (!TextUtils.isEmpty(hexStr)) {
            // Characters are taken in pairs, so "0aff" gives {10, -1}, and an odd trailing
            // character is dropped. Empty or null input returns null, and a non-hex pair throws
            // NumberFormatException.
            int byteNum = hexStr.length() / 2;
            System.out.println(byteNum);
            retData = new byte[byteNum];
            for (int i = 0; i < byteNum; i++) {
                retData[i] = (byte) Integer.parseInt(hexStr.substring(2 * i, 2 * i + 1) + hexStr.substring(2 * i + 1, 2 * i + 2), 16);
            }
        }
        return retData;
    }

    /**
     * 获取目录下所有文件大小
     */
    public static long getDirSize(File dir) {
        // Sums file lengths recursively. A path that is neither a file nor a listable directory,
        // such as a missing one, counts as 0.
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += getDirSize(file);
            }
        }
        return size;
    }

    /**
     * 获取目录下所有文件(递归)
     */
    public static List<File> listDir(File dir) {
        List<File> list = null;
        // Returns null, not an empty list, for a missing path and for a directory with no files
        // anywhere below it. Empty subdirectories are left out, and a plain file yields a
        // fixed-size single-element list.
        if (dir == null || !dir.exists()) {
            return list;
        }
        if (!dir.isDirectory() && dir.exists()) {
            return Arrays.asList(dir);
        }
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                List<File> files1 = listDir(file);
                if (files1 != null && !files1.isEmpty()) {
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.addAll(files1);
                }
            }
        }
        return list;
    }

    /**
     * 删除目录
     */
    public static boolean deleteDir(File path) {
        if (path == null || !path.exists()) {
            return true;
        }

        // Children are deleted depth-first, and the first failure stops the walk with the rest
        // left in place. A path that is already gone counts as success.
        if (!path.isDirectory()) {
            return path.delete();
        }

        for (File child : path.listFiles()) {
            if (!deleteDir(child)) {
                return false;
            }
        }
        return path.delete();
    }


    /**
     * 流拷贝.
     *
     * @param in  input.
     * @param out output.
     * @return copied byte count.
     * @throws IOException if occurred.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        // Returns -1 if either stream is null, otherwise the number of bytes copied. Neither
        // stream is closed; only out is flushed.
        if (in == null || out == null) {
            return -1;
        }

        long count = 0;
        byte[] buffer = new byte[1024];

        int n = -1;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            count += n;
        }
        out.flush();
        return count;
    }

    /**
     * 读取流.
     */
    public static byte[] read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int readCount;
            // Reads until end of stream. The input stays open for the caller, and only the
            // in-memory buffer is closed in finally.
            while ((readCount = in.read(buffer)) != -1) {
                out.write(buffer, 0, readCount);
            }
            return out.toByteArray();
        } finally {
            closeQuiet(out);
        }
    }


    /**
     * A null argument does nothing and IOException from close is swallowed, so this can sit in
     * finally blocks without hiding an earlier exception.
     */
    public static void closeQuiet(Closeable io) {
        if (io == null) {
            return;
        }
        try {
            io.close();
        } catch (IOException ignored) {

        }
    }

    public static byte[] readData(@NonNull String httpUrl, int connectionTimeout, int readTimeout) throws IOException {
        HttpURLConnection con = null;
        InputStream in = null;
        try {
            con = (HttpURLConnection) new URL(httpUrl).openConnection();
            // Non-positive timeouts fall back to 3000 ms for connecting and 60000 ms for reading.
            con.setConnectTimeout(connectionTimeout > 0 ? connectionTimeout : 3000);
            con.setReadTimeout(readTimeout > 0 ? readTimeout : 60000);
            in = con.getInputStream();
            return read(in);
        } finally {
            // The connection and its stream are released on success and on failure alike. An HTTP
            // error status surfaces as an IOException from getInputStream.
            if (con != null) {
                con.disconnect();
            }
            closeQuiet(in);
        }
    }

    /**
     * 解压zip文件
     */
    public static boolean unZip(@NonNull InputStream in, @NonNull String out) throws IOException {
        ZipInputStream zipInputStream = null;
        ZipEntry zipEntry = null;
        FileOutputStream fileOut = null;
        int readedBytes = 0;
        byte[] buf = new byte[1024];
        try {
            zipInputStream = new ZipInputStream(in);
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // Entries whose names contain "../" are skipped; checkUnZip applies the same
                // filter, so both walk the same entries.
                if (zipEntry.getName().contains("../")) {
                    continue;
                }
                File file = new File(out, zipEntry.getName());
                if (zipEntry.isDirectory()) {
                    file.mkdirs();
                } else {
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    // Existing files are overwritten. Each entry's stream is closed before the
                    // next, and finally only closes one left open when an exception interrupts a
                    // write.
                    fileOut = new FileOutputStream(file);

                    while ((readedBytes = zipInputStream.read(buf, 0, buf.length)) > 0) {
                        fileOut.write(buf, 0, readedBytes);
                    }
                    fileOut.close();
                }
            }
        } finally {
            closeQuiet(fileOut);
        }
        return true;
    }

    /**
     * 校验解压文件
     */
    public static void checkUnZip(@NonNull InputStream in, String out) throws IOException {
        ZipInputStream zipInputStream;
        ZipEntry zipEntry;
        FileInputStream inputStream = null;
        try {
            // For each entry, the extracted path must exist and match the entry's
            // file-or-directory type, and a file must have the same MD5 as the entry. The first
            // mismatch throws IOException; success returns silently.
            zipInputStream = new ZipInputStream(in);
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                if (zipEntry.getName().contains("../")) {
                    continue;
                }
                File file = new File(out, zipEntry.getName());
                if (!file.exists()) {
                    throw new IOException(file.getPath() + " is not exist");
                }

                if (zipEntry.isDirectory() != file.isDirectory()) {
                    throw new IOException(String.format(file.getPath() + "'s type is incorrect"));
                }
                if (file.isDirectory()) {
                    continue;
                }
                // The previous file's stream is closed before the next one opens, so at most one
                // is open at a time.
                closeQuiet(inputStream);
                inputStream = new FileInputStream(file);
                // digest on the ZipInputStream reads only to the end of the current entry, so this
                // hashes exactly that entry's bytes.
                if (!TextUtils.equals(IOUtils.digest(zipInputStream, "MD5"), IOUtils.digest(inputStream, "MD5"))) {
                    throw new IOException(file.getPath() + "'s md5 is incorrect");
                }
            }
        } finally {
            closeQuiet(inputStream);
        }
    }
}
