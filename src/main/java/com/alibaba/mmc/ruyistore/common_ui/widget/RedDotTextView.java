package com.alibaba.mmc.ruyistore.common_ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text with a red dot in its top right corner while its count is above zero.
 */
public class RedDotTextView extends AppCompatTextView {
    private final RedDot redDot = new RedDot();
    private int num;

    public RedDotTextView(Context context) {
        this(context, null);
    }

    public RedDotTextView(Context context, AttributeSet attrs) {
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
