package com.alibaba.wireless.mmc.mmc_dx.event;

import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * DX event carrying the link of the span clicked in a rich text.
 */
public class SpannableClickedEvent extends DXEvent {
    public String link;

    public SpannableClickedEvent(long eventId) {
        super(eventId);
    }
}
