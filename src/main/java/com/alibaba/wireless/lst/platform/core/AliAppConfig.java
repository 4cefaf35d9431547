/*
 * One shared instance holds the app's identity; fields are volatile so values set on one thread
 * are read on another, and setters chain. The environment starts as ONLINE until set.
 */
package com.alibaba.wireless.lst.platform.core;

import android.content.Context;

import com.alibaba.wireless.lst.platform.core.utils.ContextUtil;

/**
 * The app's identity for the platform SDKs (app key, name, channel, environment), filled by
 * AppConfigJob.
 */
public class AliAppConfig {
    private static final AliAppConfig sInstance = new AliAppConfig();

    private volatile String mAppKey;
    private volatile String mMtlTag;
    private volatile String mChannelId;
    private volatile String mAppName;
    private volatile EnvEnum mEnvEnum = EnvEnum.ONLINE;

    public static AliAppConfig get() {
        return sInstance;
    }

    public AliAppConfig setAppKey(String appKey) {
        mAppKey = appKey;
        return this;
    }

    public AliAppConfig setMtlTag(String mtlTag) {
        mMtlTag = mtlTag;
        return this;
    }

    public AliAppConfig setChannelId(String channelId) {
        mChannelId = channelId;
        return this;
    }

    public AliAppConfig setAppName(String appName) {
        mAppName = appName;
        return this;
    }

    public AliAppConfig setEnvEnum(EnvEnum envEnum) {
        mEnvEnum = envEnum;
        return this;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getAppName() {
        return mAppName;
    }

    public EnvEnum getEnvEnum() {
        return mEnvEnum;
    }

    /**
     * Channel, tag and version as "channel@tag_version", e.g. "1001@ruyistore_android_1.2.0".
     */
    public String getTTID(Context context) {
        return mChannelId + "@" + mMtlTag + "_" + ContextUtil.getVersionName(context);
    }
}
