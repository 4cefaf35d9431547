/*
 * Sends a click tracking event under the page name UT currently reports, with args[0] as the
 * control name. An optional Map in args[1] becomes the event properties. The spm value comes from
 * the "spm-cnt" page property of the top activity.
 */
package com.alibaba.wireless.mmc.mmc_dx.action;

import android.text.TextUtils;

import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.common.utils.ActivityInfoProvider;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.ut.mini.UTPageHitHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

//用于手动上报点击埋点
public class DXUtClickEventHandler extends DXAbsEventHandler {

    public final static long DX_EVENT_LST_UTCLICK = -4501966506631929684l;

    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        super.prepareBindEventWithArgs(args, dxRuntimeContext);
    }

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
        if (args == null || args.length < 1) {
            return;
        }
        // The page properties and the page name are read again from UT on each event, so they
        // follow whatever page is current at click time.
        Map<String, String> properties = UTPageHitHelper.getInstance().getPageProperties(ActivityInfoProvider.getInstance().getTopActivityOrNull());
        String currentPage = UTPageHitHelper.getInstance().getCurrentPageName();
        String control = args[0].toString();
        String spm = null;
        if (properties != null && properties.containsKey("spm-cnt")) {
            spm = properties.get("spm-cnt");
        }
        LstTracker.EventTrackerBuilder ms = LstTracker.newClickEvent(currentPage).control(control);
        // A missing or empty spm-cnt leaves spm unset on the builder.
        if (!TextUtils.isEmpty(spm)) {
            ms.spm(spm);
        }
        // Without a Map in args[1], no properties are set on the event.
        if (args.length > 1 && args[1] instanceof Map) {
            Map arg1 = (Map) args[1];
            // A fresh map is built here, so page properties are never sent as event properties.
            // Keys and values go through toString(); an entry with a null value is left out.
            properties = new HashMap<String, String>();
            for (Map.Entry entry : (Set<Map.Entry>) arg1.entrySet()) {
                if (entry.getValue() != null) {
                    properties.put(entry.getKey().toString(), entry.getValue().toString());
                }
            }
            ms.properties(properties);
        }
        ms.send();

    }


}
