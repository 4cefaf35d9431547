// Stand-in for the UT analytics SDK's com.ut.mini.IUTApplication: what the app tells UT about
// itself at init.
package com.ut.mini;

import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

public interface IUTApplication {
    boolean isAliyunOsSystem();

    boolean isUTLogEnable();

    String getUTChannel();

    boolean isUTCrashHandlerDisable();

    String getUTAppVersion();

    IUTRequestAuthentication getUTRequestAuthInstance();

    IUTCrashCaughtListner getUTCrashCraughtListener();
}
