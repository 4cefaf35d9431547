/*
 * Adapts a ParcelableInputStream to the downloader's DLInputStream by passing read and close
 * straight through.
 */
package com.tmall.campus.update.download;

import anetwork.channel.aidl.ParcelableInputStream;

import com.taobao.downloader.download.protocol.DLInputStream;

public class ANetInputStream implements DLInputStream {
    private ParcelableInputStream inputStream;

    public ANetInputStream(ParcelableInputStream inputStream) {
        this.inputStream = inputStream;
    }

    @Override
    public int read(byte[] bytes) throws Exception {
        // Returns whatever the wrapped stream reports, including its end-of-stream value,
        // unchanged.
        return inputStream.read(bytes);
    }

    @Override
    public void close() throws Exception {
        inputStream.close();
    }
}
