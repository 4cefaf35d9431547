/*
 * Forwards each entry of a Map in args[0] to LstTracker as a next-page property, converting key
 * and value with toString.
 */
package com.alibaba.wireless.mmc.mmc_dx.action;

import android.util.Log;

import com.alibaba.wireless.lst.tracker.LstTracker;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.Map;
import java.util.Set;

public class DXUt_next_propertyEventHandler extends DXAbsEventHandler {
    public final static long DX_EVENT_UT_NEXT_PROPERTY = -6726683075517188613L;

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
        if (args == null || args.length < 1) {
            return;
        }
        try {
            Object o = args[0];
            // A first argument that is not a Map is ignored without logging.
            if (o instanceof Map) {
                Map map = (Map) o;
                if (map != null){
                    Set<Map.Entry> entrySet = map.entrySet();
                    for (Map.Entry entry : entrySet){
                        // Entries with a null key or value are skipped, so {"a":1, "b":null}
                        // passes only a="1".
                        if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                            String key = entry.getKey().toString();
                            String val = entry.getValue().toString();
                            LstTracker.get().nextPageProperty(key, val);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions, such as one thrown by a toString call, are logged, and entries forwarded
            // before the failure stay forwarded.
            Log.e("turbox", "failed action handle", e);
        }
    }
}
