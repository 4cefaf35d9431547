/*
 * Merges a Map in args[0] into the inner "data" object of the context's data. It then posts a
 * DXPipelineScheduleEvent through the control event center, with the topmost widget as sender. If
 * there is no Map, data wrapper or inner data object, nothing changes and no event is posted.
 */
package com.alibaba.wireless.mmc.mmc_dx.action;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.event.DXPipelineScheduleEvent;

import java.util.Map;

/**
 * 进行数据设置，并从根节点发出刷新事件，使整个树重新计算表达式
 */
public class DXEventHandlerSet extends DXAbsEventHandler {
    public final static long DX_EVENT_SET = 526909383;

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
        if (args == null || args.length < 1) {
            return;
        }
        try {
            Object o = args[0];
            if (o instanceof Map) {
                Map map = (Map) o;
                JSONObject dataWrapper = context.getData(); // { type:"", data:{} }
                if (dataWrapper == null) {
                    return;
                }
                JSONObject data = dataWrapper.getJSONObject("data");
                if (data == null) {
                    return;
                }
                // 只作用于最外层
                data.putAll(map);

                DXPipelineScheduleEvent event1 = new DXPipelineScheduleEvent();
                DXWidgetNode widgetNode = context.getWidgetNode();
                // Follows parent links up to a node with no parent; the null check means a missing
                // widget node leaves the sender null instead of throwing here.
                while (widgetNode != null
                        && widgetNode.getParentWidget() != null) {
                    widgetNode = widgetNode .getParentWidget();
                }
                event1.sender = widgetNode;
                context.getDxControlEventCenter().postEvent(event1);
            }
        } catch (Exception e) {
            Log.e("turbox", "failed action handle", e);
        }
    }
}
