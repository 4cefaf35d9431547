// Stand-in for the Aliyun OSS Android SDK: a credential provider that fetches STS tokens from the
// host (getFederationToken) and keeps the last one until five minutes before it expires.
package com.alibaba.sdk.android.oss.common.auth;

import com.alibaba.sdk.android.oss.ClientException;

public abstract class OSSFederationCredentialProvider implements OSSCredentialProvider {
    private volatile OSSFederationToken cachedToken;

    public abstract OSSFederationToken getFederationToken() throws ClientException;

    public synchronized OSSFederationToken getValidFederationToken() throws ClientException {
        if (cachedToken == null || System.currentTimeMillis() / 1000 > cachedToken.getExpiration() - 5 * 60) {
            cachedToken = getFederationToken();
            if (cachedToken == null) {
                throw new ClientException("Can't get a federation token");
            }
        }
        return cachedToken;
    }
}
