/*
 * Draws a vertical picker from adapter item views without adding them as children. The views are
 * made once per index, measured by hand and drawn through a translated canvas. Every item is taken
 * to be as tall as item 0. A drag adds to scrollingOffset. Once the offset passes half an item,
 * one item height moves out of the offset into currentItem, which goes through setCurrentItem, so
 * the listeners hear each step. Lifting the finger resets the offset to zero. Measuring and
 * drawing need an adapter, and the height cache must be zeroed whenever the adapter changes.
 */
package com.dalnetix.mzdd.wheel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the current item sits in the middle under the foreground frame, with its
 * neighbours above and below. Dragging moves the items; each item passed the middle becomes
 * the current one and the changing listeners are told.
 */
public class WheelView extends View {

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	/**
	 * Zero means "not measured yet"; getItemHeight fills it from item 0, and setViewAdapter zeroes
	 * it.
	 */
	private int itemHeight = 0;
	private Drawable centerDrawable;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	/** Parent given to the adapter when it inflates item views; the views are drawn by the wheel. */
	private final LinearLayout itemsParent;
	/**
	 * Holds the views by index, and only setViewAdapter clears it. Entries are only added, never
	 * replaced, so every index keeps its first view.
	 */
	private final SparseArray<View> itemViews = new SparseArray<View>();
	/** How far the items are dragged from their rest place, in pixels. */
	private int scrollingOffset;
	private float lastTouchY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsParent = new LinearLayout(context);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	public void setWheelForeground(int resource) {
		centerDrawable = getContext().getResources().getDrawable(resource);
		invalidate();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		itemViews.clear();
		// Zeroed so that the next getItemHeight measures item 0 of the new adapter rather than
		// keeping the old height.
		itemHeight = 0;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0)
			return;
		// Clamped to the adapter's range: with 10 items, -3 becomes 0 and 12 becomes 9. Listeners
		// get the old and new index only when the index really changes.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private View getItemView(int index) {
		View view = itemViews.get(index);
		if (view == null) {
			view = viewAdapter.getItem(index, null, itemsParent);
			// A null view is not cached, so the adapter is asked again on the next call.
			if (view != null)
				itemViews.put(index, view);
		}
		return view;
	}

	private int getItemHeight() {
		if (itemHeight == 0 && viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			View view = getItemView(0);
			measureItem(view);
			itemHeight = view.getMeasuredHeight();
		}
		return itemHeight;
	}

	/** Measures an item at the size its layout asks for, or at its content size. */
	private void measureItem(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		view.measure(lp != null && lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		// Makes and measures a view for every item to find the widest one, so all item views exist
		// after the first measure.
		for (int i = 0; i < count; i++) {
			View view = getItemView(i);
			measureItem(view);
			width = Math.max(width, view.getMeasuredWidth());
		}
		// Asks for visibleItems rows of item height: with 40 px items and 5 visible, the height is
		// 200 px, resolved against the parent's spec.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getItemHeight();
		if (h == 0)
			return;
		int count = viewAdapter.getItemsCount();
		// Top of the middle slot: with a 200 px view and 40 px items, (200 − 40) / 2 = 80.
		int centerTop = (getHeight() - h) / 2;
		// With 5 visible items, range is 3, so one item past each visible edge is also drawn and
		// can slide in during a drag.
		int range = visibleItems / 2 + 1;
		for (int i = Math.max(0, currentItem - range); i <= Math.min(count - 1, currentItem + range); i++) {
			View view = getItemView(i);
			view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			view.layout(0, 0, getWidth(), h);
			canvas.save();
			// Each item sits one height per index away from the middle slot. With centerTop 80, h
			// 40 and offset −10, the item after the current one is drawn at 80 + 40 − 10 = 110.
			canvas.translate(0, centerTop + (i - currentItem) * h + scrollingOffset);
			view.draw(canvas);
			canvas.restore();
		}
		if (centerDrawable != null) {
			centerDrawable.setBounds(0, centerTop, getWidth(), centerTop + h);
			centerDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int h = getItemHeight();
		if (!isEnabled() || h == 0)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			// Stops an enclosing scrolling parent from taking over the drag.
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollingOffset += (int) (event.getY() - lastTouchY);
			lastTouchY = event.getY();
			int count = viewAdapter.getItemsCount();
			// Dragging down brings the items above to the middle.
			while (scrollingOffset > h / 2 && currentItem > 0) {
				// With h = 40, an offset of 25 passes 20, so it becomes −15 and the item above
				// becomes current. The loop repeats for fast drags that cross several items in one
				// move.
				scrollingOffset -= h;
				setCurrentItem(currentItem - 1);
			}
			while (scrollingOffset < -h / 2 && currentItem < count - 1) {
				scrollingOffset += h;
				setCurrentItem(currentItem + 1);
			}
			// At the first or last item the offset can't point past the end, so it is held at
			// zero.
			if ((currentItem == 0 && scrollingOffset > 0) || (currentItem == count - 1 && scrollingOffset < 0))
				scrollingOffset = 0;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The current item settles in the middle.
			scrollingOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
