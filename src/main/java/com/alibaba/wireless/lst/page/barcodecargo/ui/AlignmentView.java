/*
 * Draws four corner bitmaps as a framing guide, all decoded once when the view is built. Each
 * bitmap is inset 45dp from the left or right edge and sits flush against the top or bottom edge.
 * The view's own drawing then runs on top of them.
 */
package com.alibaba.wireless.lst.page.barcodecargo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.wireless.lst.page.barcodecargo.R;
import com.alibaba.wireless.util.ScreenUtil;

public class AlignmentView extends View {
	private Bitmap left_top;
	private Bitmap right_top;
	private Bitmap right_bottom;
	private Bitmap left_bottom;
	private Paint paint;
	/**
	 * Both values come from the left-bottom bitmap alone and are used to place all four corners,
	 * so the corners are assumed to share one size.
	 */
	private int bitmapWidth, bitmapHeight;

	public AlignmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AlignmentView(Context context) {
		super(context);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#ffffff"));

		left_top = BitmapFactory.decodeResource(getResources(), R.drawable.left_top_compare);
		right_top = BitmapFactory.decodeResource(getResources(), R.drawable.right_top_compare);
		right_bottom = BitmapFactory.decodeResource(getResources(), R.drawable.right_bottom_compare);
		left_bottom = BitmapFactory.decodeResource(getResources(), R.drawable.left_bottom_compare);
		bitmapWidth = left_bottom.getWidth();
		bitmapHeight = left_bottom.getHeight();
	}

	@Override
	public void draw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		canvas.drawBitmap(left_top, ScreenUtil.dpToPx(45), 0, paint);
		// With a 1080px-wide view, 45dp at 3x density (135px) and a 60px bitmap, x = 1080 - 135 -
		// 60 = 885, so the bitmap's right edge sits 135px in from the view's edge.
		canvas.drawBitmap(right_top, width - ScreenUtil.dpToPx(45) - bitmapWidth, 0, paint);
		canvas.drawBitmap(right_bottom, width - ScreenUtil.dpToPx(45) - bitmapWidth, height - bitmapHeight, paint);
		canvas.drawBitmap(left_bottom, ScreenUtil.dpToPx(45), getHeight() - bitmapHeight, paint);

		// Called after the corners are painted, so the background and any content of the view are
		// drawn over them.
		super.draw(canvas);
	}
}
