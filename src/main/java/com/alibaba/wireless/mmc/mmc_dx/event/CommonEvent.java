package com.alibaba.wireless.mmc.mmc_dx.event;

import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * DX event carrying the data a widget hands on with its event.
 */
public class CommonEvent extends DXEvent {
    public Object data;

    public CommonEvent(long eventId) {
        super(eventId);
    }
}
