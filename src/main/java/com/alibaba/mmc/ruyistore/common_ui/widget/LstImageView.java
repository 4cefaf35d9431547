package com.alibaba.mmc.ruyistore.common_ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image view of the app's title bar and lists; images from URLs are bound to it by the image
 * service.
 */
public class LstImageView extends AppCompatImageView {
    public LstImageView(Context context) {
        super(context);
    }

    public LstImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
