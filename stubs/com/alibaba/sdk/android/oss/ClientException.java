// Stand-in for the Aliyun OSS Android SDK: a failure on the client's side (no credentials, bad
// request), before or without an answer of the server.
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
