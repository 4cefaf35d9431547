/*
 * Lets a web page wipe all of this app's user data through the clear action, but only when the
 * call comes from a page hosted in an Activity. Any other action or host is left unhandled.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.util.Log;

import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

/**
 * 清除当前APP数据
 */

public class ClearAppUserDataPlugin extends BaseWvPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackCtx) {
        Activity activity = getHost(callbackCtx);
        if ("clear".equals(action) && activity != null) {
            clearApplicationUserData(activity);
            return true;
        }
        return false;
    }

    private void clearApplicationUserData(Context context) {
        if (context == null) {
            return;
        }
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // The boolean result is ignored. Any exception is reported as a tracking event with
            // its stack trace instead of reaching the page.
            manager.clearApplicationUserData();
        } catch (Exception exception) {
            LstTracker.newCustomEvent("ClearAppUserDataPlugin")
                    .control("clearAppUserData")
                    .property("exception", Log.getStackTraceString(exception))
                    .send();
        }
    }


}
