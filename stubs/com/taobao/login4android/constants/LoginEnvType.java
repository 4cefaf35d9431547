// Stand-in for the login SDK's environment type (com.taobao.login4android.constants): the server
// environment that the program's Env hands to Login.init.
package com.taobao.login4android.constants;

public enum LoginEnvType {
    ONLINE(3), PRE(2), DEV(1);

    private final int mSdkEnvType;

    LoginEnvType(int sdkEnvType) {
        mSdkEnvType = sdkEnvType;
    }

    /** The number under which the data provider reports this environment (getEnvType). */
    public int getSdkEnvType() {
        return mSdkEnvType;
    }
}
