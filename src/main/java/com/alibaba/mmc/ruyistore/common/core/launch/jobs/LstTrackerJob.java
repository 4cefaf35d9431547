/*
 * Initializes LstTracker with an IUTApplication whose answers come from AppInfo and Env. The debug
 * flag turns on UT logging, the TTID is the channel, the version name is the app version, and
 * request signing uses the Env app key. The debug flag is also the last init argument.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.common.utils.Env;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.ut.mini.IUTApplication;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

public class LstTrackerJob implements IJob {

    @Override
    public void start(Application app) {
        LstTracker.get().init(app, new IUTApplication() {
            @Override
            public boolean isAliyunOsSystem() {
                return false;
            }

            @Override
            public boolean isUTLogEnable() {
                return AppInfo.INSTANCE.isDebug();
            }

            @Override
            public String getUTChannel() {
                return AppInfo.INSTANCE.ttid();
            }

            @Override
            public boolean isUTCrashHandlerDisable() {
                return false;
            }

            @Override
            public String getUTAppVersion() {
                return AppInfo.INSTANCE.versionName();
            }

            @Override
            public IUTRequestAuthentication getUTRequestAuthInstance() {
                // A new authentication object is built on each call, using the app key Env holds
                // at that time.
                return new UTSecuritySDKRequestAuthentication(Env.Companion.getEnv().getAppKey());
            }

            @Override
            public IUTCrashCaughtListner getUTCrashCraughtListener() {
                // No crash listener is supplied, while isUTCrashHandlerDisable returns false, so
                // the UT crash handler is not switched off.
                return null;
            }
        }, AppInfo.INSTANCE.isDebug());

    }

}
