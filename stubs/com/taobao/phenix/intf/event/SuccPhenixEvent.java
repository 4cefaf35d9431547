// Stand-in for the Phenix image library's success event (com.taobao.phenix.intf.event.SuccPhenixEvent).
package com.taobao.phenix.intf.event;

import android.graphics.drawable.BitmapDrawable;

public class SuccPhenixEvent {
    private final BitmapDrawable drawable;
    private final boolean intermediate;

    public SuccPhenixEvent(BitmapDrawable drawable, boolean intermediate) {
        this.drawable = drawable;
        this.intermediate = intermediate;
    }

    public BitmapDrawable getDrawable() {
        return drawable;
    }

    /** True for a preview frame that a final image follows. */
    public boolean isIntermediate() {
        return intermediate;
    }
}
