// Stand-in for the Aliyun OSS Android SDK: a downloaded object.
package com.alibaba.sdk.android.oss.model;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class GetObjectResult {
    private final int statusCode;
    private final byte[] content;

    public GetObjectResult(int statusCode, byte[] content) {
        this.statusCode = statusCode;
        this.content = content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public long getContentLength() {
        return content.length;
    }

    /**
     * A fresh stream on each call, so the bytes can be read again, unlike the SDK's single
     * response stream.
     */
    public InputStream getObjectContent() {
        return new ByteArrayInputStream(content);
    }
}
