package com.alibaba.wireless.mmc.mmc_dx.event;

import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * DX event carrying quantity, min and max of a quantity stepper after a change.
 */
public class NumChangeEvent extends DXEvent {
    public int quantity;
    public int min;
    public int max;

    public NumChangeEvent(long eventId) {
        super(eventId);
    }
}
