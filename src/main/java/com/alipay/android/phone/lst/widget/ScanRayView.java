/*
 * Draws a white stroked frame over its bounds and, while an animator exists, a green line at a
 * height the animator sets. startScaleAnimation runs an endless 2-second linear 0 to 1 sweep that
 * redraws on each step; stopScaleAnimation cancels it, resets the position and redraws so only the
 * frame stays. Leaving the window stops it too.
 */
package com.alipay.android.phone.lst.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/** The scan window: a frame with a ray that sweeps down it while scanning runs. */
public class ScanRayView extends View {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /**
     * Share of the view height where the ray is drawn: 0.5 on a 400-pixel view puts it at 200.
     */
    private float rayFraction = 0f;

    public ScanRayView(Context context) {
        this(context, null);
    }

    public ScanRayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        // Strokes are 2 dp, so 6 pixels at density 3.
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        rayPaint.setStrokeWidth(2 * density);
        rayPaint.setColor(Color.GREEN);
    }

    public void startScaleAnimation() {
        // A second call while running keeps the current sweep instead of starting another
        // animator.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            rayFraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopScaleAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        rayFraction = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScaleAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), framePaint);
        // The ray is drawn only while an animator exists, so after stopScaleAnimation just the
        // frame shows.
        if (animator != null) {
            float y = getHeight() * rayFraction;
            canvas.drawLine(0, y, getWidth(), y, rayPaint);
        }
    }
}
