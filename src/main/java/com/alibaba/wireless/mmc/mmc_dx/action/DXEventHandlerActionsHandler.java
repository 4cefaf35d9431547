/*
 * Runs a list of delayed actions taken from DinamicX event arguments. Each action is either passed
 * to another registered DinamicX handler or published on an event bus channel named by its type.
 * Every Map argument is copied into a JSONObject and scheduled on a Handler after its own delay.
 * After the loop, args[0] and args[1] are also published as a channel name and a string payload.
 * Any exception outside the posted runnables is logged.
 */
package com.alibaba.wireless.mmc.mmc_dx.action;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.IDXEventHandler;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.Map;

/**
 * args === [action, payload]
 * 事件总线处理
 */
public class DXEventHandlerActionsHandler extends DXAbsEventHandler {
    public final static long DX_EVENT_ACTIONS_HANDLER = -4790707899880601027L;

    @Override
    public void handleEvent(DXEvent event, Object[] args, final DXRuntimeContext runtimeContext) {
        if (args == null || args.length <= 0) {
            return;
        }
        try {
            for (int i = 0; i < args.length; i++) {
                Object o = args[i];
                if (o instanceof Map) {
                    final JSONObject jsonItem = new JSONObject();
                    jsonItem.putAll((Map)o);
                    // A missing or non-numeric delay makes parseInt throw, which leaves the delay
                    // at 0, so the action is posted with no delay.
                    String delayMsStr = jsonItem.getString("delay");
                    int delayMs = 0;
                    try {
                        delayMs = Integer.parseInt(delayMsStr);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    final DXEvent event2 = event;
                    // new Handler() binds to the looper of the calling thread, so the runnable
                    // runs on that thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String type = jsonItem.getString("type");
                            if ("DynamicXEvent".equals(type)){
                                try {
                                    // code is the id of the target handler; a non-numeric code is
                                    // logged and that action is dropped.
                                    Long code = Long.parseLong(jsonItem.getString("code"));
                                    IDXEventHandler idxEventHandler = runtimeContext.getEventHandlerWithId(code);
                                    if (idxEventHandler != null){
                                        JSONArray argsArrayTmp = jsonItem.getJSONArray("args");
                                        Object[] argsArray = null;
                                        if (argsArrayTmp != null){
                                            argsArray = argsArrayTmp.toArray(new Object[]{});
                                        }
                                        // Without an args array, the target receives a one-element
                                        // array holding the extras object, which may be null.
                                        argsArray = argsArray == null ? new Object[]{jsonItem.getJSONObject("extras")} : argsArray;
                                        idxEventHandler.handleEvent(event2, argsArray, runtimeContext);
                                    }
                                } catch (NumberFormatException e) {
                                    Log.e("turbox", "failed action handle", e);
                                }
                            } else {
                                // For any other type, the extras are published as a JSON string on
                                // the channel named by type; when there are no extras, nothing is
                                // published.
                                JSONObject jsonObject = jsonItem.getJSONObject("extras");
                                if (jsonObject != null) {
                                    EasyRxBus.with(type).publish(String.class, jsonObject.toJSONString());
                                }
                            }
                        }
                    }, delayMs);
                }
            }

            // Runs once, right after all actions are scheduled; with fewer than two args the index
            // lookup throws and the catch below logs it.
            EasyRxBus.with(args[0]).publish(String.class, args[1].toString());
        } catch (Exception e) {
            Log.e("turbox", "failed action handle", e);
        }
    }
}
