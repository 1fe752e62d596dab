/*
 * Shows a palette image stretched to the view's measured size and turns touches into a picked ARGB
 * color. init decodes the source image, onMeasure fixes the size, and getGradual builds and caches
 * a scaled copy that both onDraw and getLeftColor read, so drawing and sampling use the same
 * pixels. Each touch event samples the pixel under the finger, stores it in the static ColorText,
 * reports it to the optional callback and ImageView, and logs a hex form of it. The static is_Down
 * flag tracks whether a press is in progress, and detaching from the window recycles the cached
 * copy.
 */
package com.dalnetix.mzdd.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.ToolsUtils;

/**Color Picker View*/
public class ColorPickerView_Yellow extends View {
	private Context mContext;
	/**
	 * mGradualChangeBitmap is the view-sized copy built lazily by getGradual; bitmapTemp is the
	 * decoded source image, kept for the view's lifetime.
	 */
	private Bitmap mGradualChangeBitmap, bitmapTemp;
	/**
	 * Copied from mWidth at the end of onMeasure; it is the width of both the drawn area and the
	 * cached bitmap.
	 */
	private int LEFT_WIDTH;// 左边View 长度
	private int mWidth, mHeight;
	/**
	 * Static, so the last sampled color is shared by every instance and can be read without a
	 * reference to the view.
	 */
	public static int ColorText = 0;
	private OnColorBack onColorBack = null;
	public ImageView iv; // 随颜色改变
	// 是否为按下
	public static boolean is_Down = false;
	// 是否已连接
	public static boolean is_Connect = false;
	/**
	 * Pixel size of the decoded source image, read in init; onMeasure falls back to newHeigh for
	 * both dimensions.
	 */
	int newWidgth;
	int newHeigh;

	public interface OnColorBack {

		public void onColor(int color);
	}

	public ColorPickerView_Yellow(Context context) {
		this(context, null);
	}

	public ColorPickerView_Yellow(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		init();
	}

	/**
	 * Runs from the constructor, so the drawable is decoded before any measure, draw or touch
	 * reads bitmapTemp.
	 */
	private void init() {
		// 调色
		bitmapTemp = BitmapFactory.decodeResource(getResources(),
				R.drawable.sepan_yellow);
		// 调色比例
		newWidgth = bitmapTemp.getWidth();
		newHeigh = bitmapTemp.getHeight();

	}

	/**
	 * 画
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		// getGradual needs LEFT_WIDTH and mHeight from onMeasure, which the framework runs before
		// the first draw.
		canvas.drawBitmap(getGradual(), null, new Rect(0, 0, LEFT_WIDTH,
				mHeight), null);

	}

	/**
	 * 将色盘图片缩放到控件大小并缓存
	 *
	 * @return
	 */
	private Bitmap getGradual() {

		// Built only once, so the cache keeps its first size until onDetachedFromWindow clears it.
		// Bitmap.createBitmap rejects a zero width or height, so this needs a non-empty measured
		// size.
		if (mGradualChangeBitmap == null) {
			Paint paint = new Paint();
			paint.setStrokeWidth(1);
			mGradualChangeBitmap = Bitmap.createBitmap(
					LEFT_WIDTH, mHeight, bitmapTemp.getConfig());
			Canvas canvas = new Canvas(mGradualChangeBitmap);
			canvas.drawBitmap(bitmapTemp, null, new Rect(0, 0, LEFT_WIDTH,
					mHeight), null);
		}

		return mGradualChangeBitmap;
	}

	/**
	 * 测量
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthModel = MeasureSpec.getMode(widthMeasureSpec);
		int heightModel = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		// Without an exact size, such as wrap_content, the source image's height is used for both
		// width and height, giving a square of that side.
		if (widthModel == MeasureSpec.EXACTLY) {
			// 如果match_parent或者具体的值，直接赋值
			mWidth = width;
		} else {
			// 如果是wrap_content，我们要得到控件需要多大的尺寸
			mWidth = newHeigh;

		}

		if (heightModel == MeasureSpec.EXACTLY) {

			mHeight = height;

		} else {

			mHeight = newHeigh;

		}

		LEFT_WIDTH = mWidth;

		setMeasuredDimension(mWidth, mHeight);

	}

	/**
	 * 触屏事件
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();

		// The switch only tracks the press state; sampling, callbacks and logging below run for
		// every action, including ones not listed here.
		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				// 按下时让父控件放弃对触屏事件的处理
				getParent().requestDisallowInterceptTouchEvent(true);
				is_Down = true;
				break;
			case MotionEvent.ACTION_MOVE:
				is_Down = true;

				invalidate();
				break;

			case MotionEvent.ACTION_UP:
				getParent().requestDisallowInterceptTouchEvent(false);

				is_Down = false;
				break;
		}

		ColorText = getLeftColor(x, y);

		// 回调
		 if (onColorBack != null) {
		 	// The callback and iv receive ColorText as resampled at this event's position.
		 	onColorBack.onColor(ColorText);
		 }

		// 由调色板改变颜色
		if (iv != null) {
			iv.setBackgroundColor(ColorText);

		}

		LogUtils.i("ColorText:" + ColorText);
		// 十六进制并转换，前两位（透明度）置0
		String s = Integer.toHexString(ColorText);

		// Characters 0 and 1 of the hex text become '0' and the length stays that of s: 0xFFFFCC00
		// gives "ffffcc00", then "00ffcc00".
		StringBuilder sb = new StringBuilder();
		for (int i = 0, len = s.toCharArray().length; i < len; i++) {
			if (i == 1 || i == 0) {
				sb.append("0");
			} else {
				sb.append(s.toCharArray()[i]);
			}
		}

		String colorText = sb.toString();
		ToolsUtils.hexStringToBytes(colorText);

		LogUtils.i("colorText的长度为" + sb.length());
		LogUtils.i("colorText为" + colorText.toString());

		// 若选取到colorText为颜色为0，则把is_Down置否
		if (ColorText == 0) {
			// A sampled value of 0, a fully transparent pixel, clears is_Down even during a drag.
			is_Down = false;
		}

		// Returning true for every action consumes the gesture, so the later MOVE and UP events
		// reach this view.
		return true;

	}

	/**
	 * 从窗口移除时及时回收bitmap
	 */
	@Override
	protected void onDetachedFromWindow() {
		// The isRecycled check prevents a second recycle; nulling the field makes getGradual
		// rebuild the bitmap if the view is attached again.
		if (mGradualChangeBitmap != null && !mGradualChangeBitmap.isRecycled()) {
			LogUtils.i("图片被recycle");
			mGradualChangeBitmap.recycle();
			mGradualChangeBitmap = null;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * 左边取色
	 *
	 * @param x
	 * @param y
	 * @return
	 */
	private int getLeftColor(float x, float y) {
		// Samples the same scaled bitmap that onDraw shows, so the color matches the pixel under
		// the finger.
		Bitmap layoutBitmap = getGradual();
		int x_int = (int) x;
		int y_int = (int) y;
		// 容错机制
		x_int = x_int < 0 ? 0 : x_int;
		y_int = y_int < 0 ? 0 : y_int;
		x_int = x_int >= layoutBitmap.getWidth() ? layoutBitmap.getWidth() - 1
				: x_int;
		y_int = y_int >= layoutBitmap.getHeight() ? layoutBitmap.getHeight() - 1
				: y_int;
		int pixel = layoutBitmap.getPixel(x_int, y_int);
		return pixel;
	}

	/**************** 对外方法 *************************/


	public void setOnChangeColor(ImageView iv) {
		// Only one ImageView is kept; a later call replaces it, and null stops the background
		// updates.
		this.iv = iv;
	}

	public OnColorBack getmOnColorBack() {
		return onColorBack;
	}

	/**
	 * Only one listener is held; it is called on every touch event, not only when the color
	 * changes.
	 */
	public void setOnColorBack(OnColorBack onColorBack) {
		this.onColorBack = onColorBack;
	}

}
