// Stand-in for DinamicX (com.taobao.android.dinamicx): the view a template renders into.
package com.taobao.android.dinamicx;

import android.content.Context;
import android.widget.FrameLayout;

public class DXRootView extends FrameLayout {
    public DXRootView(Context context) {
        super(context);
    }
}
