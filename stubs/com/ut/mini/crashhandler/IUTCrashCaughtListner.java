// Stand-in for the UT analytics SDK's com.ut.mini.crashhandler.IUTCrashCaughtListner: a listener
// for crashes that UT catches (UT catches none here).
package com.ut.mini.crashhandler;

public interface IUTCrashCaughtListner {
}
