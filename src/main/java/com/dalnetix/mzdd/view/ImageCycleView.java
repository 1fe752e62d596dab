/*
 * Shows banner pages that turn automatically. init must run before loadData, because loadData and
 * showPage use the pager, title and dot row that init creates. The mRoll runnable advances one
 * page every ROLL_DELAY and posts itself again. Rolling stops on init, loadData, a finger down and
 * detaching, and restarts on a finger lift, on attach and after loadData, but only when more than
 * one banner is loaded.
 */
package com.dalnetix.mzdd.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetix.mzdd.utils.PicassoUtisl;

import java.util.List;

/**
 * 广告轮播: a pager of banner images that turns to the next one every few seconds, with the
 * banner's title and a row of dots along the bottom. init builds the parts; loadData fills them.
 */
public class ImageCycleView extends FrameLayout {

	/** A banner entry: image url, title text and a value. */
	public static class ImageInfo {
		public String image;
		public String text;
		public String value;

		public ImageInfo(String image, String text, String value) {
			this.image = image;
			this.text = text;
			this.value = value;
		}
	}

	public interface LoadImageCallBack {
		/** The image url of the banner at position. */
		String loadAndDisplay(int position);

		/** The title of the banner at position. */
		String loadTvTitle(int position);
	}

	public interface OnPageClickListener {
		void onClick(View imageView, int position);
	}

	/**
	 * Milliseconds between automatic turns; after each restart the first turn also waits this
	 * long.
	 */
	private static final long ROLL_DELAY = 4000;

	private ViewPager mViewPager;
	private TextView mTitle;
	private LinearLayout mDots;
	/**
	 * Banner count from the last loadData, reset to 0 by init; both the adapter count and the
	 * roll's wrap-around use it.
	 */
	private int mCount = 0;
	private LoadImageCallBack mCallBack;
	private OnPageClickListener mOnPageClickListener;

	private final Runnable mRoll = new Runnable() {

		@Override
		public void run() {
			// The modulo wraps the last page back to the first: with 3 banners, page 2 goes to
			// (2+1)%3 = 0. The roll is only posted while mCount is above 1.
			mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mCount);
			// Posting itself again keeps one pending turn alive until stopRoll removes it.
			postDelayed(this, ROLL_DELAY);
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Builds the pager, the title and the dot row, replacing what an earlier call built. */
	public void init(Context context) {
		// Stopping first keeps a pending turn from running on the old pager while it is being
		// replaced.
		stopRoll();
		removeAllViews();
		mCount = 0;
		mViewPager = new ViewPager(context);
		// Keeps the title and dots in step with both swipes and automatic turns.
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		int pad = dp(6);
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(pad, pad, pad, pad);
		bar.setBackgroundColor(0x55000000);
		mTitle = new TextView(context);
		mTitle.setTextColor(0xFFFFFFFF);
		mTitle.setSingleLine(true);
		mTitle.setEllipsize(TextUtils.TruncateAt.END);
		// A width of 0 with weight 1 gives the title all the space the dots leave free; a long
		// title ends in an ellipsis.
		bar.addView(mTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mDots = new LinearLayout(context);
		bar.addView(mDots);
		// FrameLayout stacks its children, so the translucent bar lies over the bottom of the
		// pager.
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
	}

	/** Shows list.size() banners; their urls and titles come from callBack by position. */
	public void loadData(List<?> list, LoadImageCallBack callBack) {
		stopRoll();
		mCallBack = callBack;
		mCount = list.size();
		// The dot row is rebuilt with one dot per item; showPage colours the dots.
		mDots.removeAllViews();
		for (int i = 0; i < mCount; i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
			lp.leftMargin = dp(4);
			mDots.addView(new View(getContext()), lp);
		}
		// A new adapter makes the pager rebuild every page from the new count and callback.
		mViewPager.setAdapter(new CycleAdapter());
		// With an empty list showPage is skipped and the title keeps its old text; startRoll then
		// posts nothing.
		if (mCount > 0) {
			showPage(0);
		}
		startRoll();
	}

	public void setOnPageClickListener(OnPageClickListener listener) {
		mOnPageClickListener = listener;
	}

	private void showPage(int position) {
		// Each dot gets a new oval drawable: opaque white for position, half transparent for the
		// rest. Position 1 of 3 lights only the middle dot.
		mTitle.setText(mCallBack.loadTvTitle(position));
		for (int i = 0; i < mDots.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? 0xFFFFFFFF : 0x88FFFFFF);
			mDots.getChildAt(i).setBackgroundDrawable(dot);
		}
	}

	private void startRoll() {
		// removeCallbacks first, so repeated starts leave at most one pending turn.
		stopRoll();
		if (mCount > 1) {
			postDelayed(mRoll, ROLL_DELAY);
		}
	}

	private void stopRoll() {
		removeCallbacks(mRoll);
	}

	// A finger on the banner holds the rolling until it lifts.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Done here, before super, because the pager and image views consume the touch before
		// onTouchEvent would see it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			stopRoll();
		} else if (ev.getAction() == MotionEvent.ACTION_UP
				|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// After a lift the next automatic turn comes a full ROLL_DELAY later.
			startRoll();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startRoll();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the pending turn stops it from running while the view is off screen.
		stopRoll();
		super.onDetachedFromWindow();
	}

	private int dp(int dp) {
		// Rounds to the nearest pixel: 6dp at density 2.625 is 15.75 + 0.5, which gives 16.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	private class CycleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Each page is a new cropped ImageView whose url comes from loadAndDisplay at that
			// position.
			PicassoUtisl.setLoadPicture(getContext(), mCallBack.loadAndDisplay(position), imageView);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnPageClickListener != null) {
						mOnPageClickListener.onClick(v, position);
					}
				}
			});
			container.addView(imageView);
			// The view itself is the page's key object, which isViewFromObject matches by
			// identity.
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
