/*
 * Draws one grey ring that fits inside the view.
 */
package com.dalnetix.mzdd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** 圆形进度条 of a download row. Nothing sets a progress yet, so it shows the empty ring. */
public class RoundProgressBar extends View {

	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		mRingPaint.setColor(0xFFD5D5D5);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke width is subtracted because a stroke is centred on the circle. For a 40px
		// view with a 4px stroke the radius is 18, so the outer edge reaches exactly 20.
		float radius = (Math.min(getWidth(), getHeight()) - mRingPaint.getStrokeWidth()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mRingPaint);
	}
}
