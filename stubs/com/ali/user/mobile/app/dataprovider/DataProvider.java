// Stand-in for the login SDK's data provider (com.ali.user.mobile.app.dataprovider): what the
// program tells the login SDK about itself (Login.init fills ttid, version and environment), with
// the hooks that the program's provider overrides.
package com.ali.user.mobile.app.dataprovider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.ali.user.mobile.log.LoggerProxy;

public class DataProvider {
    private Context mContext;
    private String mTTID = "";
    private String mAppVersion = "";
    private int mEnvType;
    private LoggerProxy mLoggerProxy;

    public void setContext(Context context) {
        mContext = context;
    }

    public void setTTID(String ttid) {
        mTTID = ttid;
    }

    public String getTTID() {
        return mTTID;
    }

    public void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public void setEnvType(int envType) {
        mEnvType = envType;
    }

    /** A LoginEnvType's getSdkEnvType(). */
    public int getEnvType() {
        return mEnvType;
    }

    @SuppressLint("HardwareIds")
    public String getDeviceId() {
        return mContext == null ? "" : Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void setLoggerProxy(LoggerProxy loggerProxy) {
        mLoggerProxy = loggerProxy;
    }

    /** The SDK writes its log lines here; null until the program sets one. */
    public LoggerProxy getLoggerProxy() {
        return mLoggerProxy;
    }

    /** False: the login screen opens on the SMS (mobile) page instead of the password page. */
    public boolean supportPwdLogin() {
        return true;
    }
}
