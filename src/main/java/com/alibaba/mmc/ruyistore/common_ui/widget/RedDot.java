package com.alibaba.mmc.ruyistore.common_ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The red dot that RedDotImageView and RedDotTextView draw in their top right corner while their
 * count is above zero.
 */
final class RedDot {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    RedDot() {
        paint.setColor(Color.RED);
    }

    void draw(View view, Canvas canvas, int num) {
        if (num > 0) {
            float r = view.getResources().getDisplayMetrics().density * 4;
            canvas.drawCircle(view.getWidth() - r, r, r, paint);
        }
    }
}
