/*
 * Sends an exposure tracking event built from positional DinamicX args: control name, stay time,
 * an optional property Map and an optional context Map. Fewer than two args sends nothing. Any
 * exception is reported as a custom tracking event that holds its stack trace.
 */
package com.alibaba.wireless.mmc.mmc_dx.action;

import android.util.Log;

import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.mmc.mmc_dx.utils.TrackDataFormat;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.Map;

public class DXLst_ut_exposureEventHandler extends DXAbsEventHandler {
    public final static long DX_EVENT_LST_UT_EXPOSURE = -3350878659816456828L;

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
        try {
            if (args != null && args.length >= 2) {
                // String.valueOf turns a null argument into the text "null" instead of failing.
                String controlName = String.valueOf(args[0]);
                String stayTime = String.valueOf(args[1]);
                Map<String, String> properties = null;
                // A value that is not a Map in either optional slot is ignored, and null is passed
                // to the builder in its place.
                if (args.length > 2 && args[2] instanceof Map) {
                    properties = TrackDataFormat.buildPropertyMap((Map) args[2]);
                }
                Map<String, String> context_args = null;
                if (args.length > 3 && args[3] instanceof Map) {
                    context_args = TrackDataFormat.buildPropertyMap((Map) args[3]);
                }

                // The stay time is carried as arg1 of the exposure event.
                LstTracker.newExposeEvent(controlName)
                        .arg1(stayTime)
                        .context(context_args)
                        .properties(properties)
                        .send();
            }
        } catch (Exception e) {
            LstTracker.newCustomEvent("DXLst_ut_exposureEventHandler")
                    .arg1("handleEvent")
                    .property("handle_exception", android.util.Log.getStackTraceString(e))
                    .send();
        }

    }
}
