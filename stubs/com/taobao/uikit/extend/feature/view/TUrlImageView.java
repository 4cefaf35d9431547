// Stand-in for Taobao uikit's TUrlImageView (an ImageView that loads URLs through Phenix): a plain
// ImageView; the callers only set bitmaps.
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TUrlImageView extends ImageView {
    public TUrlImageView(Context context) {
        super(context);
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
