/*
 * A TextView badge that shows a count, free text or a small dot on a rounded background. The blue
 * paint made in the constructor is shared with an inner BackgroundDrawable. At each draw, that
 * drawable hands off to the current BadgeShape, so changing mShape changes the outline at the next
 * redraw. setNum, setBadgeText and showRedDot each set mShape, padding, text and visibility.
 * onMeasure makes short text square and shrinks a dot-only badge to a 6 dp square, while
 * setHideFromOuter adds an outside override that keeps a count badge hidden.
 */
package com.alibaba.wireless.lst.common.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.wireless.lst.common.R;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

public class BadgeView extends AppCompatTextView {
    private final Paint mPaint;
    /**
     * Dot size in pixels, initialized after the superclass constructor returns; also the suggested
     * minimum width and height.
     */
    private final float DOTHEIGHT = dipToPixels(6);
    private BadgeShape mShape;
    private int mNum;
    private boolean mShowRedDot;

    /**
     * When true, setNum keeps the badge GONE whatever the count.
     */
    private boolean mHideFromOuter = false;

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
        mPaint.setColor(0xFF1869FF);
        setTextColor(0xFFFFFFFF);

        mPaint.setAntiAlias(true);
        setBackgroundDrawable(new BackgroundDrawable(mPaint));
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.BadgeView);
        // Defaults to 0, so a badge without the attribute starts GONE through setNum.
        int num = ta.getInteger(R.styleable.BadgeView_num,0);
        setGravity(Gravity.CENTER);
        setTypeface(null, Typeface.BOLD);
        ta.recycle();

        setNum(num);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeView(Context context) {
        this(context, null, 0);
    }

    public void setNum(int num, boolean showRedDot) {
        setNum(num, showRedDot, BadgeShape.Round);
    }
    public void setNum(int num, boolean showRedDot, BadgeShape badgeShape) {
        // Runs before showRedDot so the dot check sees the new count; with a positive num the dot
        // request is ignored.
        setNum(num,badgeShape);
        showRedDot(showRedDot, badgeShape);
    }

    public void setBadgeText(String text) {
        setBadgeText(text, BadgeShape.Rect, 2);
    }

    public void setBadgeText(String text, float padding) {
        setBadgeText(text, BadgeShape.Rect, padding);
    }

    /**
     * Forces the badge visible and clears the dot flag even after setHideFromOuter(true); mNum
     * keeps its old value. padding is in dp on all four sides.
     */
    public void setBadgeText(String text, BadgeShape shape, float padding) {
        mShowRedDot = false;
        setVisibility(View.VISIBLE);
        mShape = shape;
        int dp = (int) dipToPixels(padding);
        setPadding(dp, dp, dp, dp);
        setText(text);
    }

    public void showRedDot(boolean showDot, BadgeShape shape) {
        // A positive count wins over the dot: nothing changes then.
        if (mNum > 0) return;
        mShape = shape;
        mShowRedDot = showDot;
        setText("");
        setMeasuredDimension((int) (DOTHEIGHT + MeasureSpec.EXACTLY), (int) (DOTHEIGHT + MeasureSpec.EXACTLY));
        setVisibility(mShowRedDot ? VISIBLE : GONE);
    }

    public void showRedDot(boolean v) {
        showRedDot(v, BadgeShape.Round);
    }

    public void setNum(int num) {
        setNum(num, BadgeShape.Round);
    }

    /**
     * Text is the count, or "999+" above 999; 100 to 999 get 4 dp horizontal padding instead of 2.
     * A count of 0 or below hides the badge.
     */
    public void setNum(int num, BadgeShape shape) {
        mNum = num;
        mShape = shape;
        String text;
        int paddingLeft = ScreenUtil.dpToPx(2);
        int paddingVertical = ScreenUtil.dpToPx(2);
        if (num > 999) {
            text = "999+";
        } else {
            text = String.valueOf(num);
            if(num < 100) {
                paddingVertical = ScreenUtil.dpToPx(2);
                paddingLeft = ScreenUtil.dpToPx(2);
            }else {
                paddingVertical = ScreenUtil.dpToPx(2);
                paddingLeft = ScreenUtil.dpToPx(4);
            }
        }
        setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        if(mHideFromOuter) {
            setVisibility(View.GONE);
        }
        setPadding(paddingLeft, paddingVertical, paddingLeft, paddingVertical);
        setText(text);
    }


    public float dipToPixels(float dipValue) {
        Resources r = getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, r.getDisplayMetrics());
        return px;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return (int) DOTHEIGHT;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return (int) DOTHEIGHT;
    }

    /**
     * Measures in up to three passes: first with the parent's sizes as UNSPECIFIED so the text
     * takes its natural size; then, if narrower than tall, as an exact square of the height, so
     * "5" measured 20x28 px becomes 28x28; last, a dot with no positive count is forced to a
     * DOTHEIGHT square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //首先消耗掉父View的布局要求我们做的测量
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED));
        //对宽度做判断
        if (getMeasuredWidth() != 0 && (getMeasuredWidth() - getMeasuredHeight()) < 0) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredHeight(),
                    MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                    getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
        if (mNum <= 0 && mShowRedDot) {
            super.onMeasure(MeasureSpec.makeMeasureSpec((int) DOTHEIGHT,
                    MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                    (int) DOTHEIGHT, MeasureSpec.EXACTLY));
        }
    }

    /**
     * mRadius is the corner radius passed straight to drawRoundRect, in pixels rather than dp.
     */
    public enum  BadgeShape {
        Round(30),
        Rect(5),
        WhiteStrokeRound(30) {
            // One Paint for this constant, shared by every badge using the shape.
            private Paint mWhiteStrokePaint = new Paint();
            @Override
            public void draw(Canvas canvas, BackgroundDrawable backgroundDrawable) {
                mWhiteStrokePaint.setColor(AppInfo.application().getResources().getColor(R.color.white));

                int width = canvas.getWidth();
                Rect rect = backgroundDrawable.getBounds();
                RectF bounds = new RectF(rect);
                mWhiteStrokePaint.setAntiAlias(true);
                mWhiteStrokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawRoundRect(bounds, mRadius, mRadius, mWhiteStrokePaint);

                // Inset 1 px per side, so the badge colour sits inside a 1 px white ring.
                RectF colorBounds = new RectF(rect);
                colorBounds.left = bounds.left + 1;
                colorBounds.top = bounds.top + 1;
                colorBounds.bottom = bounds.bottom - 1;
                colorBounds.right = bounds.right - 1;
                canvas.drawRoundRect(colorBounds, mRadius, mRadius, backgroundDrawable.mPaint);
            }
        }
        ;
        int mRadius = 0;
        BadgeShape (int radius){
            mRadius = radius;
        }

        /**
         * Fills the drawable's bounds with the badge paint.
         */
        public void draw(Canvas canvas, BackgroundDrawable backgroundDrawable) {
            int width = canvas.getWidth();
            Rect rect = backgroundDrawable.getBounds();
            RectF bounds = new RectF(rect);
            canvas.drawRoundRect(bounds, mRadius, mRadius, backgroundDrawable.mPaint);
        }
    }

    private class BackgroundDrawable extends Drawable {
        private final Paint mPaint;

        public BackgroundDrawable(Paint paint) {
            mPaint = paint;
        }

        @Override
        public void draw(Canvas canvas) {
            // Reads the outer view's current mShape; with no shape nothing is drawn.
            if (mShape != null) {
                mShape.draw(canvas, this);
            }
        }

        @Override
        public void setAlpha(int i) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }
    }

    /**
     * Unhiding recomputes visibility from mNum alone, so a dot or text badge with no positive
     * count stays GONE.
     */
    public void setHideFromOuter(boolean hideFromOuter) {
        mHideFromOuter = hideFromOuter;
        if(!hideFromOuter) {
            setVisibility(mNum > 0 ? View.VISIBLE : View.GONE);
        } else {
            setVisibility(View.GONE);
        }
    }
}
