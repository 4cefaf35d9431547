/*
 * Reads an input stream fully into a byte array, and closes streams while ignoring any error from
 * closing.
 */
package com.alibaba.wireless.lst.wc.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public  class IOUtil {

    /**
     * Copies in 1024-byte chunks until read returns -1. A null stream gives null, and the given
     * stream is left open for the caller.
     */
    public static byte[] read(InputStream inputStream) throws IOException{
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream out = null;

        try {
            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];

            int len;
            while((len = inputStream.read(buffer)) != -1){
                out.write(buffer, 0, len);
            }

            return out.toByteArray();
        } finally {
            closeQuiet(out);
        }

    }

    public static void closeQuiet(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // 忽略
        }
    }
}
