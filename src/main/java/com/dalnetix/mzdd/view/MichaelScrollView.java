/*
 * Passes every vertical scroll offset to the scroll listener. It also compares the offset with the
 * bottom threshold and calls the bottom listener only when the result flips. mIsBottom keeps the
 * last result, so repeated scrolls at the bottom do not report it again.
 */
package com.dalnetix.mzdd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll position, and reports reaching the bottom (true) and
 * leaving it (false) once each time it happens.
 */
public class MichaelScrollView extends ScrollView {

	public interface OnScrollToBottomListener {
		void onScrollBottomListener(boolean isBottom);
	}

	public interface OnMyScrollListener {
		void onScroll(int scrollY);
	}

	private OnScrollToBottomListener mOnScrollToBottomListener;
	private OnMyScrollListener mOnMyScrollListener;
	/**
	 * Starts false, so nothing is reported until a scroll change first reaches the bottom.
	 */
	private boolean mIsBottom = false;

	public MichaelScrollView(Context context) {
		this(context, null);
	}

	public MichaelScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnMyScrollListener != null) {
			mOnMyScrollListener.onScroll(t);
		}
		// Without a child there is no content height to test, so only the offset is reported.
		View child = getChildAt(0);
		if (child == null) {
			return;
		}
		// Bottom is reached once the offset covers the child's height minus the visible height
		// inside the padding. A 1500px child in a 600px view without padding is at the bottom from
		// offset 900.
		boolean isBottom = t >= child.getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom());
		if (isBottom != mIsBottom) {
			mIsBottom = isBottom;
			if (mOnScrollToBottomListener != null) {
				mOnScrollToBottomListener.onScrollBottomListener(isBottom);
			}
		}
	}

	public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
		mOnScrollToBottomListener = listener;
	}

	public void setMyOnScrollListener(OnMyScrollListener listener) {
		mOnMyScrollListener = listener;
	}
}
