/*
 * Stand-in for the SlidingMenu library (com.slidingmenu.lib), written for this app.
 * A side menu: it takes the activity's content into itself, keeps a menu view beside it and
 * slides the content aside to show the menu. Only the members the app calls.
 */
package com.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** setMode: the menu lies on the left or on the right of the content. */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	/** setTouchModeAbove: a swipe from the content's edge, from anywhere on it, or none opens the menu. */
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	/** attachToActivity: take the whole window (with its title) or only the content view. */
	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout behind; // holds the menu
	private final FrameLayout above; // holds the activity's content
	private final Paint fadePaint = new Paint();
	private final int touchSlop;
	private final int touchMargin;

	private int mode = LEFT;
	private int touchMode = TOUCHMODE_MARGIN;
	private Drawable shadow;
	private int shadowWidth;
	private int behindOffset;
	private int behindWidth = -1;
	private int menuWidth;
	private float fadeDegree;
	private boolean menuShowing;
	private boolean sliding;
	private float downX, downY;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		behind = new FrameLayout(context);
		behind.setVisibility(View.INVISIBLE);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		touchMargin = (int) (48 * getResources().getDisplayMetrics().density);
	}

	public void setMode(int mode) {
		this.mode = mode;
		requestLayout();
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchMode = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
		invalidate();
	}

	/** The menu leaves this much of the content in view. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		behindWidth = -1;
		requestLayout();
	}

	/** The menu is this wide (replaces an earlier offset). */
	public void setBehindWidth(int width) {
		behindWidth = width;
		requestLayout();
	}

	/** How dark the menu starts when it begins to slide in (0 to 1). */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
		invalidate();
	}

	/**
	 * Moves the activity's content (SLIDING_CONTENT) or the window's whole view (SLIDING_WINDOW)
	 * into this view and puts this view in its place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = slideStyle == SLIDING_WINDOW ? (ViewGroup) activity.getWindow().getDecorView()
				: (ViewGroup) activity.findViewById(android.R.id.content);
		View content = parent.getChildAt(0);
		if (content != null) {
			parent.removeView(content);
			above.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		// The content is given the window background so the menu never shows through it.
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		above.setBackground(a.getDrawable(0));
		a.recycle();
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View menu) {
		behind.removeAllViews();
		behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		requestLayout();
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		menuShowing = true;
		behind.setVisibility(View.VISIBLE);
		slideTo(openTranslation());
	}

	public void showContent() {
		menuShowing = false;
		slideTo(0);
	}

	private float openTranslation() {
		return mode == RIGHT ? -menuWidth : menuWidth;
	}

	private void slideTo(float x) {
		above.animate().cancel();
		sliding = false;
		if (getWidth() == 0) {
			// Not laid out yet: onLayout puts the content in place.
			above.setTranslationX(x);
			behind.setVisibility(menuShowing ? View.VISIBLE : View.INVISIBLE);
			return;
		}
		sliding = true;
		above.animate().translationX(x).setDuration(250)
				.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						invalidate();
					}
				}).withEndAction(new Runnable() {
					@Override
					public void run() {
						sliding = false;
						if (!menuShowing) {
							behind.setVisibility(View.INVISIBLE);
						}
						invalidate();
					}
				});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		menuWidth = behindWidth > 0 ? behindWidth : Math.max(0, width - behindOffset);
		if (behind.getChildCount() > 0) {
			LayoutParams lp = (LayoutParams) behind.getChildAt(0).getLayoutParams();
			lp.width = menuWidth;
			lp.gravity = (mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!sliding) {
			above.setTranslationX(menuShowing ? openTranslation() : 0);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean more = super.drawChild(canvas, child, drawingTime);
		if (behind.getVisibility() != View.VISIBLE || menuWidth == 0) {
			return more;
		}
		float tx = above.getTranslationX();
		if (child == behind && fadeDegree > 0) {
			// The menu is darkest when closed and clear when fully open.
			float open = Math.min(1f, Math.abs(tx) / menuWidth);
			fadePaint.setColor(Color.argb((int) (fadeDegree * 255 * (1 - open)), 0, 0, 0));
			int menuLeft = mode == RIGHT ? getWidth() - menuWidth : 0;
			canvas.drawRect(menuLeft, 0, menuLeft + menuWidth, getHeight(), fadePaint);
		} else if (child == above && shadow != null && shadowWidth > 0) {
			// The content casts its shadow on the menu along the edge that faces it.
			int edge = (int) (mode == RIGHT ? above.getRight() + tx : above.getLeft() + tx);
			if (mode == RIGHT) {
				shadow.setBounds(edge, 0, edge + shadowWidth, getHeight());
			} else {
				shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
			}
			shadow.draw(canvas);
		}
		return more;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isMenuGesture(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isMenuGesture(ev) && ev.getActionMasked() == MotionEvent.ACTION_UP) {
			toggle();
		}
		return true;
	}

	/**
	 * With the menu open, any touch on the part of the content still in view closes it. With the
	 * menu closed, a swipe towards the menu side opens it, as the touch mode allows.
	 */
	private boolean isMenuGesture(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		float tx = above.getTranslationX();
		if (menuShowing) {
			return downX >= above.getLeft() + tx && downX < above.getRight() + tx;
		}
		boolean fromEdge = touchMode == TOUCHMODE_FULLSCREEN || (touchMode == TOUCHMODE_MARGIN
				&& (mode == RIGHT ? downX > getWidth() - touchMargin : downX < touchMargin));
		float dx = ev.getX() - downX;
		return fromEdge && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
				&& (mode == RIGHT ? dx < 0 : dx > 0);
	}
}
