/*
 * Shows a drawable two-color image at its own pixel size and lets the user pick a color by
 * touching it. onMeasure sizes the view to that image, getGradual lazily copies it into a
 * same-size cached bitmap, and each touch event samples the cache through getLeftColor, which also
 * stores the clamped marker point. The sample is written to the static ColorText, then handed to
 * the optional OnColorBack listener and the optional ImageView background. onDraw paints the cache
 * and a marker bitmap, at a fixed spot for the first two draws and at the sampled point
 * afterwards. ColorText and is_Down are static, so every instance of this class shares them.
 */
package com.dalnetix.mzdd.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.utils.LogUtils;

public class ColorPickerView_New_Shuangse_YuanDian extends View {
	private int mWidth;
	private int mHeight;

	private Context mContext;

	private Bitmap mGradualChangeBitmap; // 渐变颜色图片
	private Bitmap mLeftBitmap; // 左侧渐变颜色的选择图片
	int newWidgth;
	int newHeigh;
	private boolean mLeftMove = false; // 是否正在拖动

	private float mLeftBitmapRadius; // 选择图片的半径
	private PointF mLeftSelectPoint; // 左边选择点位置
	/**
	 * Width of the cache; onMeasure must set it before getGradual runs, because
	 * Bitmap.createBitmap rejects a zero width.
	 */
	private int LEFT_WIDTH;

	/**
	 * The last color sampled by any instance; 0 also clears is_Down.
	 */
	public static int ColorText = 0;
	public ImageView gaga;
	
	/**
	 * Counts initial draws so that the first two use a fixed marker position.
	 */
	int isFirstInt = 0;
	
	private OnColorBack onColorBack = null;
	private Bitmap bitmapTemp;

	public ColorPickerView_New_Shuangse_YuanDian(Context context) {
		this(context, null);
	}

	public ColorPickerView_New_Shuangse_YuanDian(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	private void init() {
		isFirstInt = 0;
		// The pixel size of this image is the size onMeasure gives the view.
		bitmapTemp = BitmapFactory.decodeResource(getResources(), R.drawable.img_new_shuangse);
		newWidgth = bitmapTemp.getWidth();
		newHeigh = bitmapTemp.getHeight();

		mLeftBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.yuanyuand);
		
		// Integer division runs first, so a 52-pixel-wide marker yields 10, not 10.4.
		mLeftBitmapRadius = mLeftBitmap.getWidth() / 5;
		mLeftSelectPoint = new PointF(0, 0);

		// The initial marker point (width, height) lies just past the last image pixel.
		PointF p = new PointF(newWidgth, newHeigh);
		mLeftSelectPoint.set(p);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		canvas.drawBitmap(getGradual(), null, new Rect(0, 0, LEFT_WIDTH, mHeight), null);
		if (isFirstInt < 2) {
			isFirstInt++;
			
				// For draws one and two, the marker's top-left corner sits at (262, 110) in view
				// pixels, whatever has been touched.
				canvas.drawBitmap(mLeftBitmap, 262f, 110f, null);
			
		}else {
			if (mLeftMove) {
				if (ColorText != 0) {
					// A non-zero sample moves the marker to the clamped touch point, while 0
					// leaves it at the last drawn spot.
					xxx = mLeftSelectPoint.x;
					yyy = mLeftSelectPoint.y;
					canvas.drawBitmap(mLeftBitmap, xxx, yyy, null);
				}else {
					canvas.drawBitmap(mLeftBitmap, xxx, yyy, null);
				}
			} else {
				
					if (ColorText !=0) {
						xxx = mLeftSelectPoint.x;
						yyy = mLeftSelectPoint.y;
						canvas.drawBitmap(mLeftBitmap, xxx, yyy, null);
					}else {
						canvas.drawBitmap(mLeftBitmap, xxx, yyy, null);
					}
				
			}
		}
	}

	// 将取色图片缩放绘制到缓存位图中
	private Bitmap getGradual() {
		// Made once, then reused until onDetachedFromWindow recycles it and clears the field.
		if (mGradualChangeBitmap == null) {
			Paint paint = new Paint();
			paint.setStrokeWidth(1);
			mGradualChangeBitmap = Bitmap.createBitmap(LEFT_WIDTH, mHeight,
					bitmapTemp.getConfig());
			Canvas canvas = new Canvas(mGradualChangeBitmap);

			canvas.drawBitmap(bitmapTemp, null, new Rect(0, 0,
					LEFT_WIDTH, mHeight), null);

		}

		return mGradualChangeBitmap;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		// 计算左边选择器的宽高
		if (widthMode == MeasureSpec.EXACTLY) {
			mWidth = width;
		} else {
			mWidth = newWidgth;
			
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			mHeight = height;
		} else {
			
			mHeight = newHeigh;
		}

		// The view always takes the source image's size, ignoring the spec, so each touch
		// coordinate is a cache pixel coordinate.
		LEFT_WIDTH = newWidgth;
		mHeight = newHeigh;

		setMeasuredDimension(newWidgth, newHeigh);
	}
	/**
	 * Static flag, true on DOWN and MOVE and false on UP or after a 0 sample.
	 */
	public static boolean is_Down = false;
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Blocks parent interception for the drag; only ACTION_UP re-allows it.
			getParent().requestDisallowInterceptTouchEvent(true);
			is_Down = true;
			LogUtils.i("new_shuangse_yuandian isDown");
			break;

		case MotionEvent.ACTION_MOVE:
			
			mLeftMove = true;
			is_Down = true;
			LogUtils.i("new_shuangse_yuandian isDown");
			// MOVE is the only action that invalidates, so a tap changes the color without moving
			// the drawn marker.
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);
			mLeftMove = false;
			is_Down = false;
			break;
		}
		// Listener and iv get ColorText after it is resampled at this event's position.
		ColorText = getLeftColor(x, y);
		if (onColorBack != null) {
			onColorBack.onColor(ColorText);
		}
		if (iv != null) {
			iv.setBackgroundColor(ColorText);
		}
		// A 0 sample resets is_Down even while the finger is still down.
		if (ColorText == 0) {
			is_Down = false;
		}
		// Consuming every action keeps the MOVE and UP events coming to this view.
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mGradualChangeBitmap != null && !mGradualChangeBitmap.isRecycled()) {
			mGradualChangeBitmap.recycle();
		}
		// Nulled unconditionally so that getGradual builds a fresh cache after a re-attach.
		mGradualChangeBitmap = null;
		super.onDetachedFromWindow();
	}

	// 左边颜色值获取
	private int getLeftColor(float x, float y) {
		// -1 is opaque white (0xFFFFFFFF) and is returned if anything in sampling throws.
		int color = -1;

		try {
			Bitmap temp = getGradual();

			int colorX = (int) x;
			int colorY = (int) y;

			// Clamps into the cache: negatives become 1, and overshoots become the last index; on
			// a 300-pixel-wide image, x = -5 gives 1 and x = 320 gives 299.
			if (colorX < 0) {
				colorX = 1;
			}
			if (colorY < 0) {
				colorY = 1;
			}
			if (colorX >= temp.getWidth()) {
				colorX = temp.getWidth() - 1;
			}
			if (colorY >= temp.getHeight()) {
				colorY = temp.getHeight() - 1;
			}
			// Stores the clamped point for onDraw to place the marker.
			mLeftSelectPoint.x=colorX;
			mLeftSelectPoint.y=colorY;
			color = temp.getPixel(colorX, colorY);
		} catch (Exception e) {
		}

		return color;
	}
	// 设置监听的颜色回调
	public void setOnColorBack(OnColorBack onColorBack) {
		this.onColorBack = onColorBack;
	}
	/**
	 * When set, its background takes every sampled color, including -1 and 0.
	 */
	public ImageView iv;
	/**
	 * 设置是否改变父控件的图标
	 * @param iv
	 */
	public void setOnChangeColor(ImageView iv){
		this.iv = iv;
	}

	public OnColorBack getmOnColorBack() {
		return onColorBack;
	}

	/**
	 * Receives the sampled ARGB color for every touch event.
	 */
	public interface OnColorBack {
		public void onColor(int color);
	}

	/**
	 * The marker's last drawn position, reused while the sample is 0.
	 */
	private float xxx;
	private float yyy;
}
