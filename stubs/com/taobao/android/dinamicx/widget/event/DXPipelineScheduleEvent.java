// Stand-in for DinamicX (com.taobao.android.dinamicx): asks the renderer to run its pipeline again
// (re-evaluate the expressions of the tree under the sender).
package com.taobao.android.dinamicx.widget.event;

import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

public class DXPipelineScheduleEvent extends DXEvent {
    public static final long DX_EVENT_PIPELINE_SCHEDULE = 0L;

    public DXWidgetNode sender;

    public DXPipelineScheduleEvent() {
        super(DX_EVENT_PIPELINE_SCHEDULE);
    }
}
