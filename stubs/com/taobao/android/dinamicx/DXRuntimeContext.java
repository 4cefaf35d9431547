// Stand-in for DinamicX (com.taobao.android.dinamicx): what a handler or parser sees of the
// template it runs for: the context, the root view, the bound data, the widget node and the
// control event center.
package com.taobao.android.dinamicx;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

public class DXRuntimeContext {
    private final Context context;
    private final DXRootView rootView;
    private final JSONObject data;
    private final DXWidgetNode widgetNode;
    private final DXControlEventCenter dxControlEventCenter;

    public DXRuntimeContext(Context context, DXRootView rootView, JSONObject data, DXWidgetNode widgetNode,
                            DXControlEventCenter dxControlEventCenter) {
        this.context = context;
        this.rootView = rootView;
        this.data = data;
        this.widgetNode = widgetNode;
        this.dxControlEventCenter = dxControlEventCenter;
    }

    public Context getContext() {
        return context;
    }

    public DXRootView getRootView() {
        return rootView;
    }

    public JSONObject getData() {
        return data;
    }

    public DXWidgetNode getWidgetNode() {
        return widgetNode;
    }

    public DXControlEventCenter getDxControlEventCenter() {
        return dxControlEventCenter;
    }

    public IDXEventHandler getEventHandlerWithId(long id) {
        return DinamicXEngine.getEventHandler(id);
    }
}
