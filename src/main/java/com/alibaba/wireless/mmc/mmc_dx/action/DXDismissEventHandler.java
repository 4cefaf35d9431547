/*
 * Closes the activity that hosts a DinamicX view when the event fires, and first reports a
 * page-back to the tracker. handleEvent finds the activity through the root view, and
 * onTrackPageBack decides whether the back event is sent.
 */
package com.alibaba.wireless.mmc.mmc_dx.action;

import android.app.Activity;

import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.tracker.TrackerPage;
import com.alibaba.wireless.mmc.mmc_dx.utils.ViewUtils;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.orange.OrangeConfig;

//用于控制关闭Activity
public class DXDismissEventHandler extends DXAbsEventHandler {
    public final static long DX_EVENT_LST_DISMISS = 3882981494769417913L;

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
        DXRootView rootView = context.getRootView();
        if (rootView != null){
            Activity activity = ViewUtils.getActivityOrNull(rootView);
            // Skipping activities that are already finishing or destroyed keeps a repeated event
            // from sending a second page-back or calling finish twice.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()){
                onTrackPageBack(activity);
                activity.finish();
            }
        }
    }

    private void onTrackPageBack (Activity activity) {
        if (activity instanceof TrackerPage){
            // When the remote switch is missing, the default "false" applies, so the page-back is
            // sent without checking the page name.
            if ("true".equals(OrangeConfig.getInstance().getConfig("lst_track_config", "back_check_pagename", "false"))){
                String pageName = ((TrackerPage) activity).getPageName();
                if (pageName == null) {
                    return;
                }
            }
            LstTracker.get().onPageBack();
        }
    }
}
