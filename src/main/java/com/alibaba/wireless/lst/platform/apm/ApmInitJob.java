/*
 * Holds the monitoring settings a Builder gathers, through chained setters or its public fields,
 * and starts hardware evaluation. create hands the builder itself to the job, so changes made to
 * the builder afterwards are seen by it. Of the settings, execute reads only the application and
 * the hardware listener.
 */
package com.alibaba.wireless.lst.platform.apm;

import android.app.Application;

import com.ali.alihadeviceevaluator.AliHardwareInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * The APM settings LstApm gathers; execute starts monitoring with them and has the device rated.
 */
public class ApmInitJob {
    /**
     * Volatile so a value written on one thread is seen on another; the two fields are written
     * separately, not as one unit.
     */
    private static volatile String sAdUserLabel;
    private static volatile int sAdUniqueId;

    /**
     * The very builder create was called on, not a copy.
     */
    private final Builder mSettings;

    private ApmInitJob(Builder settings) {
        mSettings = settings;
    }

    public void execute(String processName) {
        // Without an application nothing is started; the hardware listener may be null and is
        // passed on as it is.
        if (mSettings.application != null) {
            new AliHardwareInitializer().setHardwareListener(mSettings.hardwareListener).start(mSettings.application);
        }
    }

    /**
     * The ad shown at start, reported with the start-up data.
     */
    public static void setAdvertisementInfo(String userLabel, int uniqueId) {
        sAdUserLabel = userLabel;
        sAdUniqueId = uniqueId;
    }

    public static class Builder {
        /**
         * Package-private, so from outside the package it is only set through the setter.
         */
        Application application;
        public String appKey;
        public String appVersion;
        public String channel;
        public String userNick;
        public String ttid;
        public String deviceId;
        public boolean debug;
        public boolean closeUserInfo;
        /**
         * Both lists start empty, but the setters accept any list, null included.
         */
        public List<String> whitePages = new ArrayList<>();
        public List<String> blackPages = new ArrayList<>();
        public boolean enableShadow;
        AliHardwareInitializer.HardwareListener hardwareListener;

        public Builder application(Application application) { this.application = application; return this; }
        public Builder appKey(String appKey) { this.appKey = appKey; return this; }
        public Builder appVersion(String appVersion) { this.appVersion = appVersion; return this; }
        public Builder channel(String channel) { this.channel = channel; return this; }
        public Builder userNick(String userNick) { this.userNick = userNick; return this; }
        public Builder ttid(String ttid) { this.ttid = ttid; return this; }
        public Builder deviceId(String deviceId) { this.deviceId = deviceId; return this; }
        public Builder debug(boolean debug) { this.debug = debug; return this; }
        public Builder closeUserInfo(boolean closeUserInfo) { this.closeUserInfo = closeUserInfo; return this; }
        public Builder whitePages(List<String> whitePages) { this.whitePages = whitePages; return this; }
        public Builder blackPages(List<String> blackPages) { this.blackPages = blackPages; return this; }
        public Builder enableShadow(boolean enableShadow) { this.enableShadow = enableShadow; return this; }

        public Builder hardwareListener(AliHardwareInitializer.HardwareListener listener) {
            this.hardwareListener = listener;
            return this;
        }

        public ApmInitJob create() {
            return new ApmInitJob(this);
        }
    }
}
