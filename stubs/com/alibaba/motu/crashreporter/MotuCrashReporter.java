// Stand-in for the Motu crash reporter (com.alibaba.motu.crashreporter), the maker's crash
// collection SDK: plain. enable() keeps the app's identity and configuration; nothing is collected
// or sent.
package com.alibaba.motu.crashreporter;

import android.content.Context;

public class MotuCrashReporter {
    private static final MotuCrashReporter INSTANCE = new MotuCrashReporter();

    private boolean enabled;
    private String appId;
    private String appKey;
    private String appVersion;
    private String channel;
    private ReporterConfigure configure;

    public static MotuCrashReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Only records its arguments (context and userNick are ignored) and returns true; no crash
     * handler is installed and nothing is reported.
     */
    public boolean enable(Context context, String appId, String appKey, String appVersion, String channel,
                          String userNick, ReporterConfigure configure) {
        this.appId = appId;
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.channel = channel;
        this.configure = configure;
        enabled = true;
        return true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getChannel() {
        return channel;
    }

    public ReporterConfigure getConfigure() {
        return configure;
    }
}
