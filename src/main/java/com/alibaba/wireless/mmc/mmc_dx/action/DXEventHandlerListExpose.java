/*
 * Sends a list-exposure tracking event and adds section and index suffixes to the exposed objects
 * string. Args are read by position: control name, stay time, object count, objects, then an
 * optional property Map and an optional context Map. Fewer than four args sends nothing. Any
 * exception is reported as a custom tracking event that carries the stack trace, instead of being
 * rethrown.
 */
package com.alibaba.wireless.mmc.mmc_dx.action;

import android.util.Log;

import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.mmc.mmc_dx.utils.TrackDataFormat;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 支持滚动曝光上报补充PageName参数
 */
public class DXEventHandlerListExpose extends DXAbsEventHandler {
    public final static long DX_EVENT_LST_LIST_EXPOSURE = -3756822370948931239L;

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
        try {
            if (args != null && args.length >= 4) {
                String controlName = String.valueOf(args[0]);
                String stayTime = String.valueOf(args[1]);
                String objCount = String.valueOf(args[2]);
                String objs = String.valueOf(args[3]);
                // Both default to "1" when the property Map is absent or lacks __section__ or
                // __index__.
                String section = "1";
                String index = "1";
                Map<String, String> properties = null;
                if (args.length > 4 && args[4] instanceof Map) {
                    Map propertyMap = (Map)args[4];
                    if (propertyMap.containsKey("__section__")) {
                        section = String.valueOf(propertyMap.get("__section__"));
                    }
                    if (propertyMap.containsKey("__index__")) {
                        index = String.valueOf(propertyMap.get("__index__"));
                    }
                    // The raw Map, including its __section__ and __index__ keys, is kept as the
                    // event properties.
                    properties = propertyMap;
                }
                Map<String, String> context_args = null;
                if (args.length > 5 && args[5] instanceof Map) {
                    context_args = TrackDataFormat.buildPropertyMap((Map)args[5]);
                }

                Map<String, String> propertyMap = new HashMap<>();
                propertyMap.put("obj_type", objCount);
                // For example, objs "a,b" with __section__ 2 and __index__ 5 gives "a,b.2.5".
                propertyMap.put("objs", objs + "." + section + "." + index);
                // Added last, so a property named obj_type or objs replaces the two values set
                // above.
                propertyMap.putAll(TrackDataFormat.buildPropertyMap(properties));

                LstTracker.newExposeEvent(controlName)
                        .arg1(stayTime)
                        .context(context_args)
                        .properties(propertyMap)
                        .send();
            }
        } catch (Exception e) {
            LstTracker.newCustomEvent("DXEventHandlerListExpose")
                    .arg1("handleEvent")
                    .property("handle_exception", android.util.Log.getStackTraceString(e))
                    .send();
        }

    }
}
