/*
 * Draws a grey track, a blue progress arc over it and a round thumb at the progress end. A touch
 * converts its angle around the view centre into progress and reports it. A drag reports start,
 * any changed values, then stop. Every setter redraws.
 */
package com.dalnetix.mzdd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 圆弧形进度条. The arc starts at startAngle (0 = top, clockwise) turned by arcRotation and runs
 * sweepAngle degrees; progress runs 0..100 along it. The light screens use rotation -100, start 10
 * and sweep 180, an upper half circle from left to right.
 */
public class SeekArc extends View {

	public interface OnSeekArcChangeListener {
		/** Also called by setProgress, with fromUser false. */
		void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

		void onStartTrackingTouch(SeekArc seekArc);

		void onStopTrackingTouch(SeekArc seekArc);
	}

	/**
	 * Upper bound of progress; drawing and touch mapping both divide by it.
	 */
	private static final int MAX = 100;

	private int mProgress = 0;
	private int mRotation = 0;
	private int mStartAngle = 0;
	private int mSweepAngle = 360;

	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mArcRect = new RectF();
	/**
	 * Ten dp; it is subtracted from the arc radius so the thumb circle stays inside the view.
	 */
	private final float mThumbRadius;

	private OnSeekArcChangeListener mListener;

	public SeekArc(Context context) {
		this(context, null);
	}

	public SeekArc(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mThumbRadius = 10 * density;
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeWidth(2 * density);
		mArcPaint.setColor(0xFFD5D5D5);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth(4 * density);
		mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
		mProgressPaint.setColor(0xFF30A8F0);
		mThumbPaint.setColor(0xFF30A8F0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Half the smaller padded side, less the thumb radius, centred on the view.
		float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - mThumbRadius;
		// A view too small for the thumb draws nothing.
		if (radius <= 0) {
			return;
		}
		mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// Canvas angles start at 3 o'clock, the arc's at 12 o'clock, hence the -90.
		float start = mStartAngle + mRotation - 90;
		// Progress as a share of the sweep: sweep 180 at progress 25 gives 45 degrees.
		float sweep = (float) mSweepAngle * mProgress / MAX;
		// The full track is drawn first, so the progress arc paints over it.
		canvas.drawArc(mArcRect, start, mSweepAngle, false, mArcPaint);
		canvas.drawArc(mArcRect, start, sweep, false, mProgressPaint);
		// The thumb sits at the end of the progress arc. With rotation -100, start 10 and progress
		// 50, the arc starts at -180 and sweeps 90, so the thumb lands at -90, the top.
		double thumb = Math.toRadians(start + sweep);
		canvas.drawCircle(cx + (float) (radius * Math.cos(thumb)),
				cy + (float) (radius * Math.sin(thumb)), mThumbRadius, mThumbPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Keeps a parent scroll view from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			// Progress is also set on the first touch, so a tap jumps straight to that point.
			updateOnTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			updateOnTouch(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}

	// 触点角度换算成进度; a touch beyond either end of the arc goes to the nearer end.
	private void updateOnTouch(MotionEvent event) {
		// With y pointing down, atan2 gives clockwise degrees from 3 o'clock, and +90 moves 0 to
		// 12 o'clock. A touch straight above the centre gives -90 + 90 + 100 - 10 = 90 on the
		// light screens' arc.
		double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f,
				event.getX() - getWidth() / 2f)) + 90 - mRotation - mStartAngle;
		// Java's % keeps the sign, so adding 360 and repeating the modulo brings any angle into
		// 0..360.
		angle = ((angle % 360) + 360) % 360;
		if (angle > mSweepAngle) {
			// Directly below the centre the light screens' arc gives 270. Both ends are 90 away,
			// and the tie goes to 0.
			angle = angle - mSweepAngle < 360 - angle ? mSweepAngle : 0;
		}
		// Rounded to the nearest step: 90 of 180 degrees gives 50.
		int progress = (int) Math.round(angle * MAX / mSweepAngle);
		// Listeners hear only changed values while dragging.
		if (progress != mProgress) {
			updateProgress(progress, true);
		}
	}

	private void updateProgress(int progress, boolean fromUser) {
		// Out-of-range values are clamped: setProgress(150) stores 100.
		mProgress = Math.max(0, Math.min(MAX, progress));
		if (mListener != null) {
			mListener.onProgressChanged(this, mProgress, fromUser);
		}
		invalidate();
	}

	public void setProgress(int progress) {
		// Unlike a drag, this notifies the listener even when the value is unchanged.
		updateProgress(progress, false);
	}

	public void setArcRotation(int rotation) {
		mRotation = rotation;
		invalidate();
	}

	public void setStartAngle(int startAngle) {
		mStartAngle = startAngle;
		invalidate();
	}

	public void setSweepAngle(int sweepAngle) {
		mSweepAngle = sweepAngle;
		invalidate();
	}

	public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
		mListener = listener;
	}
}
