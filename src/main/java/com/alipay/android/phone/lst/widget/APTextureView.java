package com.alipay.android.phone.lst.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/** The surface the scan camera's preview is shown on (LstCameraManager sets its listener). */
public class APTextureView extends TextureView {
    public APTextureView(Context context) {
        super(context);
    }

    public APTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public APTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
