/*
 * Provides static monitoring setup. init passes the Application to LstApmConfig once per process,
 * under the class lock. The nested Builder forwards each setting to ApmInitJob.Builder. On create,
 * it builds and runs that job with a hardware listener, which writes the reported device level and
 * score into static fields that the getters read. Until the listener fires, the getters return -1
 * and -1.0.
 */
package com.taobao.apm.monitor;

import android.app.Application;
import android.content.Context;

import com.ali.alihadeviceevaluator.AliHardwareInitializer;
import com.alibaba.wireless.lst.platform.apm.ApmInitJob;

import java.util.List;

public final class LstApm {
    /**
     * The value -1 means no evaluation has been reported yet. Only the listener installed in
     * Builder.create changes this field.
     */
    private static int sDeviceLevel = -1;
    private static float sDeviceScore = -1.0f;
    private static boolean isInit;

    public static int getDeviceLevel() {
        return sDeviceLevel;
    }

    public static float getDeviceScore() {
        return sDeviceScore;
    }

    /**
     * Synchronized so that concurrent callers configure only once. A call with a null argument
     * does nothing and leaves isInit false, so a later call can still initialize. mainProcess is
     * never read.
     */
    public static synchronized void init(Application application, Context context, boolean mainProcess) {
        if(!isInit && application != null && context != null) {
            LstApmConfig.get().init(application);
            isInit = true;
        }
    }

    public static class Builder {

        /**
         * Each setter passes its value to this builder and returns this, which allows chained
         * calls before create.
         */
        private ApmInitJob.Builder mBuilder = new ApmInitJob.Builder();

        public Builder application(Application application) {
            mBuilder.application(application);
            return this;
        }

        public Builder appKey(String appKey) {
            mBuilder.appKey(appKey);
            return this;
        }

        public Builder appVersion(String appVersion) {
            mBuilder.appVersion(appVersion);
            return this;
        }

        public Builder channel(String channel) {
            mBuilder.channel(channel);
            return this;
        }

        public Builder userNick(String userNick) {
            mBuilder.userNick(userNick);
            return this;
        }

        public Builder ttid(String ttid) {
            mBuilder.ttid(ttid);
            return this;
        }

        public Builder deviceId(String deviceId) {
            mBuilder.deviceId(deviceId);
            return this;
        }

        public Builder debug(boolean debug) {
            mBuilder.debug(debug);
            return this;
        }

        public Builder closeUserInfo(boolean closeUserInfo) {
            mBuilder.closeUserInfo(closeUserInfo);
            return this;
        }

        public Builder whitePages(List<String> whitePages) {
            mBuilder.whitePages(whitePages);
            return this;
        }

        public Builder blackPages(List<String> blackPages) {
            mBuilder.blackPages(blackPages);
            return this;
        }

        public Builder enableShadow(boolean enable) {
            mBuilder.enableShadow(enable);
            return this;
        }

        /**
         * Attaches the listener after all setters, then builds the job and executes it with an
         * empty string argument.
         */
        public void create() {
            // Record the evaluated device level and score once the hardware evaluator reports them
            mBuilder.hardwareListener(new AliHardwareInitializer.HardwareListener() {
                @Override
                public void onDeviceLevelChanged(int level, float score) {
                    // Each callback overwrites both fields, so the getters return the most recent
                    // report.
                    LstApm.sDeviceLevel = level;
                    LstApm.sDeviceScore = score;
                }
            }).create().execute("");
        }

    }

    /**
     * Delegates straight to ApmInitJob, without going through init or a Builder.
     */
    public static void setAdvertisementInfo(String userLabel, int uniqueId) {
        ApmInitJob.setAdvertisementInfo(userLabel, uniqueId);
    }

}
