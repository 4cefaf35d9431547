/*
 * Forwards the event arguments as a list of strings to SpmUtil.exposeEvent, and logs any exception
 * instead of rethrowing it.
 */
package com.alibaba.wireless.mmc.mmc_dx.action;

import android.util.Log;

import com.alibaba.wireless.mmc.mmc_dx.utils.SpmUtil;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DXEventHandlerUTExpose extends DXAbsEventHandler {
    public final static long DX_EVENT_UT_EXPOSURE = -3765539277089161266L;

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
        try {
            List<String> list;
            // A String[] is wrapped as it is by Arrays.asList; any other array is converted
            // element by element, with null becoming "", so [5, null] becomes ["5", ""].
            if (args instanceof String[]) {
                list = Arrays.asList((String[])args);
            } else {
                list = new ArrayList<>();
                // A null args array fails on length here and is only logged.
                for (int i = 0; i < args.length; i++) {
                    Object o = args[i];
                    list.add(o == null ? "" : o.toString());
                }
            }
            SpmUtil.exposeEvent(list);
        } catch (Exception e) {
            Log.e("UT", "failed to ut", e);
        }
    }
}
