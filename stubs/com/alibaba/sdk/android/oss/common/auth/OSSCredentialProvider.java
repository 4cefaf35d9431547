// Stand-in for the Aliyun OSS Android SDK: what gives a client its credentials.
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
}
