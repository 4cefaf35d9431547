// Stand-in for DinamicX (com.taobao.android.dinamicx), the native template renderer: the
// interface of an event handler that a template's event binding reaches by its id.
package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.expression.event.DXEvent;

public interface IDXEventHandler {
    void prepareBindEventWithArgs(Object[] args, DXRuntimeContext runtimeContext);

    void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext);
}
