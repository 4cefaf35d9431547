// Stand-in for the UT analytics SDK's com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication:
// the signer backed by the security SDK, for an app key; it signs nothing here.
package com.ut.mini.core.sign;

public class UTSecuritySDKRequestAuthentication implements IUTRequestAuthentication {
    private final String appKey;

    public UTSecuritySDKRequestAuthentication(String appKey) {
        this.appKey = appKey;
    }
}
