package com.alibaba.wireless.mmc.mmc_dx.event;

import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * DX event carrying the index of the tab selected in a tab widget.
 */
public class TabSelectedEvent extends DXEvent {
    public int index;

    public TabSelectedEvent(long eventId) {
        super(eventId);
    }
}
