package com.dalnetix.mzdd.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 天花灯、吸顶灯调温色盘. Like ColorPickerView_Yellow, but the disc is drawn here, running from
 * warm to cold white and back, instead of coming from a picture. The touched pixel goes into the
 * static ColorText, and is_Down says a finger is on the disc; TasksRun polls both and sends them.
 * A touch outside the disc reads 0 and ends is_Down.
 */
public class ColorPickerView_XiDingDeng_TianHuaDeng extends View {

	private static final int[] COLORS = { 0xFFFFA040, 0xFFFFFFFF, 0xFFCDE6FF, 0xFFFFFFFF, 0xFFFFA040 };

	public static int ColorText = 0;
	// 是否为按下
	public static boolean is_Down = false;

	private Bitmap mGradualChangeBitmap;

	public ColorPickerView_XiDingDeng_TianHuaDeng(Context context) {
		this(context, null);
	}

	public ColorPickerView_XiDingDeng_TianHuaDeng(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// wrap_content gets 200dp.
		int size = (int) (200 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap disc = getGradual();
		if (disc != null) {
			canvas.drawBitmap(disc, 0, 0, null);
		}
	}

	/** 色盘画进缓存位图 at the view's size; touches are sampled from it too. */
	private Bitmap getGradual() {
		int w = getWidth();
		int h = getHeight();
		if (mGradualChangeBitmap != null
				&& (mGradualChangeBitmap.getWidth() != w || mGradualChangeBitmap.getHeight() != h)) {
			recycle();
		}
		if (mGradualChangeBitmap == null && w > 0 && h > 0) {
			mGradualChangeBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setShader(new SweepGradient(w / 2f, h / 2f, COLORS, null));
			new Canvas(mGradualChangeBitmap).drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
		}
		return mGradualChangeBitmap;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 按下时让父控件放弃对触屏事件的处理
			getParent().requestDisallowInterceptTouchEvent(true);
			is_Down = true;
			break;
		case MotionEvent.ACTION_MOVE:
			is_Down = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			is_Down = false;
			break;
		}
		ColorText = getColor(event.getX(), event.getY());
		// 取到的颜色为0 (outside the disc) 则把is_Down置否
		if (ColorText == 0) {
			is_Down = false;
		}
		return true;
	}

	// 取色, with the point held inside the view.
	private int getColor(float x, float y) {
		Bitmap disc = getGradual();
		if (disc == null) {
			return 0;
		}
		int px = Math.max(0, Math.min(disc.getWidth() - 1, (int) x));
		int py = Math.max(0, Math.min(disc.getHeight() - 1, (int) y));
		return disc.getPixel(px, py);
	}

	/** 从窗口移除时及时回收bitmap */
	@Override
	protected void onDetachedFromWindow() {
		recycle();
		super.onDetachedFromWindow();
	}

	private void recycle() {
		if (mGradualChangeBitmap != null && !mGradualChangeBitmap.isRecycled()) {
			mGradualChangeBitmap.recycle();
		}
		mGradualChangeBitmap = null;
	}
}
