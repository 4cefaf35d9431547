package com.alibaba.mmc.ruyistore.common_ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image button with a red dot in its top right corner while its count is above zero.
 */
public class RedDotImageView extends AppCompatImageView {
    private final RedDot redDot = new RedDot();
    private int num;

    public RedDotImageView(Context context) {
        this(context, null);
    }

    public RedDotImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNum(int num) {
        this.num = num;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        redDot.draw(this, canvas, num);
    }
}
